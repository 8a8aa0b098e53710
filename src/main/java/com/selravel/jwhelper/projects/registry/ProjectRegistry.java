/*
 * Registry of study projects backed by a data file registry. The constructor installs a creator on
 * the file registry and attaches it, then sets the consumer handle creator. It also adds a
 * forwarder in project mode, so content changes reach project consumers. When a file handle
 * becomes active, its metadata and shortcut content are requested, and nothing happens on
 * deactivation.
 */
package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class ProjectRegistry extends MetadataRepo {
    public final StorageProjects storage;

    public ProjectRegistry(DataFileRegistry registry, StorageProjects storage) {
        super(2);
        this.storage = storage;
        registry.mCreator = new ContMainView$3(this, (byte) 15);
        // The creator is set on the registry before it is attached here, so it is already in place
        // once attached.
        setFileRegistry(registry);
        UpdateInfoParser handleCreator = new UpdateInfoParser((byte) 22);
        ((ConsumerRegistration) mEmojiCharArray).mHandleCreator = handleCreator;
        // classId 0 selects the project branch of ProjectRegistry$ContentChangeForwarder.
        addContentChangeListener(new ProjectRegistry$ContentChangeForwarder(this, (byte) 0));
    }

    @Override
    public final void onFileHandleActivationChange(Object key, FileHandle handle, boolean activated) {
        ProjectKeyImpl prKey = (ProjectKeyImpl) key;
        PrimeToolsImpl content = handle.mFile;
        if (activated) {
            // Load meta data and shortcuts on activation of handle
            content.requestContent("metaData");
            content.requestContent("shrtcts");
        }
    }
}
