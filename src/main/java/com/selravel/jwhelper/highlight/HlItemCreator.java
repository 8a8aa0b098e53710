/*
 * Builds the style file object for a registry key. With classId 0, the key is a note list type
 * that maps to a fixed gzip XML path under the storage base path. With any other classId, the key
 * is a project key passed to the file together with the storage.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.storage.StorageUserContent;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class HlItemCreator implements DataFileRegistry$ContentDescCreator {
    public final int classId;
    public final StorageUserContent storage;

    public HlItemCreator(StorageUserContent userContentStore, int classId) {
        this.classId = classId;
        storage = userContentStore;
    }

    @Override
    public final ObservableProperty createXmlInfo(Object registryKey) {
        switch (classId) {
            case 0:
                String filePath;

                UserNoteListType type = (UserNoteListType) registryKey;
                // Checked by identity: each of the two defaults has its own file, and every
                // project key shares one file.
                if (type == UserNoteListType.NOTE_TYPE_DEFAULT) {
                    filePath = this.storage.mBaseStorage.getBasePath() + "settings/userstyles.xml.gz";
                } else if (type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    filePath = this.storage.mBaseStorage.getBasePath() + "settings/userstyles-perm.xml.gz";
                } else if (type instanceof ProjectKeyImpl) {
                    filePath = this.storage.mBaseStorage.getBasePath() + "settings/userstylesStudyProjects.xml.gz";
                } else {
                    // Any type that is neither default nor a ProjectKeyImpl stops here with an
                    // exception.
                    throw new IllegalStateException("Not implemented! " + type);
                }
                return new HlStylesFile(filePath, type);
            default:
                // A key that is not a ProjectKeyImpl fails this cast with ClassCastException.
                ProjectKeyImpl projectKey = (ProjectKeyImpl) registryKey;
                return new HlStylesFile(projectKey, this.storage);
        }
    }
}
