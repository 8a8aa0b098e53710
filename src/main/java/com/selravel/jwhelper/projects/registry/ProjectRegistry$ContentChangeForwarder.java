/*
 * Forwards content-change notifications from a file content registry to registered consumers, and
 * classId picks how key, handle and owner are read. With 0, owner is a ProjectRegistry and key a
 * project key; consumers are looked up under that key, wrapped first if the registry has a
 * wrapper, and a "metaData" change hands each consumer the metadata content. Any other classId
 * treats key as a notes key and looks consumers up by chapter alone. On an "nts" tag, chapter-note
 * or block-note consumers are notified depending on the key's container target.
 */
package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.container.BaseChpNtsContainer;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpBlNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.NtsConsumer;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.shortcut.ShortcutList;

import java.util.List;
import java.util.Objects;

/**
 * Content change listener, classId 0 serves project registries, any other value note registries
 */
public final class ProjectRegistry$ContentChangeForwarder implements FileContentRegistry$TagNotifyConsumer {
    /**
     * Set once at construction; the casts in notifyChange depend on it, so a value that doesn't
     * match owner and key fails with ClassCastException.
     */
    public final byte classId;
    public final Object owner;

    public ProjectRegistry$ContentChangeForwarder(Object owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    // Send all callbacks to ui consumers with the exact keys
    @Override
    public final void notifyChange(Object key, String tag, FileContentRegistry$FileContentHandle handle, List contentChanges) {
        switch (classId) {
            case 0: {
                ProjectKeyImpl prjIdent = (ProjectKeyImpl) key;
                ProjectHandleImpl prjHandle = (ProjectHandleImpl) handle;
                MetadataRepo registry = (ProjectRegistry) owner;
                // The lookup uses the wrapped key when a wrapper is set and the raw project key
                // otherwise.
                UpdateInfoParser keyWrapper = (UpdateInfoParser) registry.mTypeface;
                Object wrappedKey = prjIdent;
                if (keyWrapper != null) {
                    wrappedKey = keyWrapper.wrap(prjIdent);
                }
                List<ProjectConsumer> consumers = (List<ProjectConsumer>) ((ConsumerRegistration) registry.mEmojiCharArray)
                        .getRegisteredConsumer(wrappedKey);
                for (ProjectConsumer consumer : consumers) {
                    if ("metaData".equals(tag)) {
                        consumer.onMetaChanged((ProjectMetaData) prjHandle.getContent("metaData", true));
                    } else if ("shrtcts".equals(tag)) {
                        ShortcutList sc = (ShortcutList) prjHandle.getContent("shrtcts", true);
                        consumer.getClass();
                    }
                }
                return;
            }
            default: {
                ChpIdentNtsTypeKey ntsKey = (ChpIdentNtsTypeKey) key;
                NtsFileContentHandle ntsHandle = (NtsFileContentHandle) handle;
                ConsumerRegistration registration = (ConsumerRegistration) ((MetadataRepo) owner).mEmojiCharArray;
                ChpKeyIdent chpIdent = ntsKey.chpIdent;
                // Consumers are found by chapter alone, so every consumer of the chapter is
                // visited whatever the note type; the filtering is done by containerTarget below.
                List consumers = registration.getRegisteredConsumer(new UniqueChpKey(chpIdent));
                if ("nts".equals(tag)) {
                    for (NtsConsumer consumer : (List<NtsConsumer>) consumers) {
                        Objects.toString((BaseChpNtsContainer) ntsHandle.getContent("nts", false));
                        int containerTarget = ntsKey.containerTarget;
                        // Target 2 reaches only ChpNtsConsumer and target 1 only ChpBlNtsConsumer;
                        // e.g. target 1 with a consumer that is only a ChpNtsConsumer matches
                        // neither branch and is skipped, and other targets notify nobody.
                        if (containerTarget == 2 && consumer instanceof ChpNtsConsumer) {
                            TypeNtPath path = new TypeNtPath(ntsKey.ntType);
                            ((ChpNtsConsumer) consumer).onChpNtsChanged(path);
                        } else if (containerTarget == 1 && consumer instanceof ChpBlNtsConsumer && "nts".equals(tag)) {
                            BlNotePath path = new BlNotePath(ntsKey.ntType);
                            // The block-note path carries the chapter as well as the note type,
                            // while the chapter-note path carries only the type.
                            path.setChpIdent(ntsKey.chpIdent);
                            ((ChpBlNtsConsumer) consumer).onBlNotesChange(path);
                        }
                    }
                }
                return;
            }
        }
    }
}
