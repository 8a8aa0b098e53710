/*
 * Keeps the notes of one paragraph in an XmlDataItemList keyed by Integer note id. setUserNote
 * checks each insert. findNoteIdForTextPosition walks the stored highlights in index order to find
 * one covering a text range. getFreeKey draws random ids until it finds one not yet in the
 * insertion order.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.other.UpdateInfoParser;

public final class ParagraphNtsContainer extends XmlDataItemList implements NtsContainer {

    public ParagraphNtsContainer() {
        // Items created for this list come from an UpdateInfoParser built with code 19, while
        // createReader uses code 20.
        mItemCreator = new UpdateInfoParser((byte) 19);
    }

    /**
     * Each call builds a new DeviceProfileWriter whose mExecutor holds the single name "par".
     */
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = new String[]{"par"};
        reader.mDesiredVersion = new Transition$1((byte) 25);
        reader.mProfile = new UpdateInfoParser((byte) 20);
        return reader;
    }

    /**
     * Returns the key of the first highlight, in list order, that has a span overlapping
     * start..end. Returns -1 when no span overlaps or the list is empty. Notes that are not
     * highlights, and highlights with a null span list, are skipped.
     */
    public final int findNoteIdForTextPosition(int start, int end) {
        for (int i = 0; i < size(); i++) {
            UserNote note = (UserNote) mInnerList.valueAt(i);
            if (note instanceof UserNoteTextHighlight) {
                SpanList spanList = ((UserNoteTextHighlight) note).mSpanList;
                if (spanList != null) {
                    // spans are stored as start/end pairs
                    for (int x = 0; x < spanList.size(); x += 2) {
                        int startPos = ((Integer) spanList.get(x)).intValue();
                        int endPos = ((Integer) spanList.get(x + 1)).intValue();
                        // A span matches if it contains start, or if it begins inside start..end.
                        // Example: span 10..20 with request 15..30 matches by the first test; span
                        // 18..25 with request 5..20 matches by the second.
                        if ((startPos <= start && endPos >= start) || (startPos >= start && startPos <= end)) {
                            Integer noteId = (Integer) keyAt(i);
                            return noteId.intValue();
                        }
                    }
                }
            }
        }
        return -1;
    }

    // Picks a random unused key below 100, gives up with -1 after 1000 tries
    public final Integer getFreeKey() {
        for (int x = 1000; x > 0; x--) {
            // Math.random() stays below 1.0, so the cast yields 0 to 99, and key 0 can be
            // returned.
            Integer key = (int) ((Math.random() * 100.0) + 0.0);
            // Only insertOrder is searched, and indexOf gives -1 when the key is absent.
            if (mInnerList.insertOrder.indexOf(key) <= -1) {
                return key;
            }
        }
        return -1;
    }

    public final boolean hasNts() {
        return size() > 0;
    }

    /**
     * Negative ids and null notes raise IllegalStateException before anything is stored under the
     * boxed id.
     */
    public final void setUserNote(int id, UserNote note) {
        if (id < 0 || note == null) {
            throw new IllegalStateException("SetUserNote error, id or note invalid: " + id + ", " + note);
        }
        put(Integer.valueOf(id), note);
    }

    @Override
    public final String toString() {
        return new StringBuilder(ParagraphNtsContainer.class.getName()).append("@").append(Integer.toHexString(hashCode())).append(super.toString()).toString();
    }
}
