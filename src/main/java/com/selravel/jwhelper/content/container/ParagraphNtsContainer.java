/*
 * Keeps user notes keyed by paragraph id in a DataContentXmlPrimItem, with a reader whose context
 * is the "par" element. setUserNote adds a note after checking its id, and getFreeKey finds an id
 * not yet in use.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;

import com.selravel.jwhelper.merged.ReportExecutor;

/** Container of user notes, keyed by paragraph id. */
public final class ParagraphNtsContainer extends DataContentXmlPrimItem implements NtsContainer {

    public ParagraphNtsContainer() {
        setItemCreator(new XmlDataParser(6));
    }

    @Override
    public ReportExecutor createReader() {
        String[] startTag = new String[] {"par"};
        ReportExecutor reader = new ReportExecutor();
        reader.context = startTag;
        reader.crashReportDataFactory = new XmlDataParser(10);
        reader.lastActivityManager = new XmlDataParser(7);
        return reader;
    }

    /**
     * Tries random ids in 0..99 (Math.random() * 100, truncated) and returns the first that is not
     * present, making 1000 attempts before giving up.
     */
    public Integer getFreeKey() {
        int id;
        int loopPrevent = 1000;
        do {
            id = (int)(Math.random() * (100 + 0) + 0);
            //if not exist, use it
            if (indexOfKey(id) <= -1) {
                return id;
            }
        } while (--loopPrevent > 0);
        // Callers must check for -1, since setUserNote rejects negative ids.
        return -1;
    }

    @Override
    public boolean hasNts() {
        // A null list counts as holding no notes.
        return mList != null && mList.size() > 0;
    }

    public void setUserNote(int paragraphId, UserNote note) {
        // Negative ids and null notes throw here rather than entering the list.
        if (paragraphId < 0 || note == null) throw new IllegalStateException("SetUserNote error, id or note invalid: " + paragraphId + ", " + note);
        addItem(paragraphId, note);
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + super.toString();
    }

}
