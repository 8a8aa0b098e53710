/*
 * Note reference made of a final integer id and a final note list type. Both take part in
 * equality; the hash is 31 times the id plus the type's hash, or 0 for a null type, so id 3 with a
 * null type hashes to 93.
 */
package com.selravel.jwhelper.notes.pointer;

import com.selravel.jwhelper.notes.UserNoteListType;

public class NtInfoImpl implements NtInfo {
    public final int id;
    public final UserNoteListType ntType;

    public NtInfoImpl(int id, UserNoteListType ntType) {
        this.id = id;
        this.ntType = ntType;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof NtInfo)) {
            return false;
        }
        NtInfoImpl other = (NtInfoImpl) obj;
        int otherId = other.id;
        return this.id == otherId && this.ntType.equals(other.ntType);
    }

    public int hashCode() {
        return 31 * this.id + (this.ntType == null ? 0 : this.ntType.hashCode());
    }

    public final String toString() {
        return getClass().getSimpleName() + "{, " + this.ntType + '}';
    }
}
