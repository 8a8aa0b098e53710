package com.selravel.jwhelper.notes;

import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;

public interface UserNoteListType {
    /**
     * Shared default types. verifyNtType compares against them by reference, so use these
     * constants, not new instances with the same id.
     */
    static UserNoteListTypeImpl NOTE_TYPE_DEFAULT = new UserNoteListTypeImpl((byte)0);
    static UserNoteListTypeImpl NOTE_TYPE_PERMANENT_DEFAULT = new UserNoteListTypeImpl((byte)1);

    /**
     * Note type belonging to a project.
     */
    final class ProjectNoteType implements UserNoteListType {
        public final ProjectKeyImpl projectKey;

        public ProjectNoteType(ProjectKeyImpl projectKey) {
            this.projectKey = projectKey;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ProjectNoteType)) {
                return false;
            }

            return projectKey.equals(((ProjectNoteType) obj).projectKey);
        }

        @Override
        public final int hashCode() {
            // Hashes only intName while equals uses projectKey.equals, so equal project keys must
            // have equal intName.
            return projectKey.intName.hashCode();
        }
    }
}
