package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;

import java.util.ArrayList;

/**
 * Holds the outcome of note work, picked by classId.
 * <ul>
 * <li>1, paragraph view data: written lists the highlight infos, entry the text and bonus infos
 * of a paragraph, this$0 is the info being edited, committed is set when that is a text info in
 * edit mode.</li>
 * <li>2, result of a note event: this$0 is the note path, written the note pointer, entry the
 * note, committed is set when the note was removed.</li>
 * </ul>
 */
public final class DiskLruCache$Editor implements NoteChgResult {
    public final int classId;
    public Object this$0;
    public Object written;
    public Object entry;
    public boolean committed;

    public DiskLruCache$Editor(byte classId) {
        this.classId = classId;
        if (classId == 1) {
            this.written = new ArrayList();
            this.entry = new ArrayList();
        }
    }

    @Override
    public UserNote getNote() {
        return (UserNote) entry;
    }

    @Override
    public NtInfo getNt() {
        return (NtInfo) written;
    }

    @Override
    public TypeNtPath getPath() {
        return (TypeNtPath) this$0;
    }

    /** No note is left to select: none was found, or it was removed. */
    @Override
    public boolean isInvalid() {
        return written == null || committed;
    }

    /** A note was found or changed at the requested place. */
    @Override
    public boolean wasHandled() {
        return written != null;
    }

    @Override
    public String toString() {
        return "NoteResult{" + this$0 + ", nt=" + written + ", note=" + entry + (committed ? ", removed" : "") + "}";
    }
}
