/*
 * Registry for project data files, built on MetadataRepo. The constructor gives the file registry
 * an HlItemCreator over the storage and installs the file registry. It also sets a list change
 * listener on the consumer controller and adds a ContentChangeForwarder with classId 0, which
 * passes project meta data changes to ProjectConsumers. When a project's file handle becomes
 * active, the registry requests both its "metaData" and its "shrtcts" content.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.data.DataFileRegistry;
import com.selravel.jwhelper.data.FileHandle;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.highlight.HlItemCreator;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

public final class ProjectRegistry extends MetadataRepo {
    public final StorageUserContent mStorage;

    public ProjectRegistry(DataFileRegistry fileRegistry, StorageUserContent storage) {
        super(2);
        mStorage = storage;
        // The creator is set on the file registry before setFileRegistry hands that registry to
        // the base class.
        fileRegistry.mCreator = new HlItemCreator(storage, 1);
        setFileRegistry(fileRegistry);

        ((BlAdapterCtrl) mEmojiCharArray).blListChangeListener = new XmlDataParser(26);

        // classId 0 selects the project branch of ProjectRegistry$ContentChangeForwarder.
        addContentChangeListener(new ProjectRegistry$ContentChangeForwarder(this, 0));
    }

    @Override
    public final void onFileHandleActivationChange(Object consumer, FileHandle projectHandleImpl, boolean active) {
        ProjectRegistry$ProjectKeyImpl key = (ProjectRegistry$ProjectKeyImpl) consumer;
        // Only activation triggers loading; deactivation leaves already loaded content as it is.
        if (active) {
            // activate content loading
            projectHandleImpl.mFile.requestContent("metaData");
            projectHandleImpl.mFile.requestContent("shrtcts");
        }
    }
}
