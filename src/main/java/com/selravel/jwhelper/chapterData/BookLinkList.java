package com.selravel.jwhelper.ChapterData;

import android.util.SparseArray;

import com.selravel.jwhelper.Debug;

/**
 * Collection class for booklinks.
 */
public class BookLinkList extends SparseArray<BookLink> implements SaveableItem {
    /**
     * -1 means no linking span has been set.
     */
    public Integer LinkingSpanStart = -1, LinkingSpanEnd = -1;
    /**
     * listener for saveData requests
     */
    protected SaveableItem mSaveDataListener;

    public BookLinkList() {
        super();
    }

    public BookLinkList(int linkStart, int linkEnd) {
        setSpanStartEnd(linkStart, linkEnd);
    }

    public void setSaveDataListener(SaveableItem saveData) {
        mSaveDataListener = saveData;
    }

    public void setSpanStartEnd(int start, int end) {
        LinkingSpanStart = start;
        LinkingSpanEnd = end;
    }

    /**
     * Adds bookLink, using the current size as its key
     * @param bookLinkData data
     */
    public void add(BookLink bookLinkData) {
        // The key is the current size, so keys stay unique only while they are exactly 0..size-1.
        // With keys {0,2}, add() puts at key 2 and replaces that entry.
        put(size(), bookLinkData);
    }

    @Override
    public void put(int key, BookLink bookLinkData) {
        super.put(key, bookLinkData);
    }

    /**
     * Caution! do not mix, book link might not be on index id
     * @param BookLinkDataId id
     * @return bookLink
     */
    public BookLink getBookLinkDataById(int BookLinkDataId) {
        return get(BookLinkDataId);
    }

    /**
     * return bookLinkData at index (starting from 0) - NOT ID! index = order in collection
     * @param index index
     * @return bookLink
     */
    public BookLink getBookLinkData(int index) {
        return valueAt(index);
    }
    @Override
    public BookLink get(int key) {
        // The argument is treated as a position (valueAt), not a SparseArray key. Because of this
        // override, getBookLinkDataById also looks up by position.
        return getBookLinkData(key);
    }

    /**
     * Do not mix with valueAt, this one is the id, value is bookLinkData
     * @param index index (not ID!)
     * @return id
     */
    public int getBookLinkDataId(int index) {
        return keyAt(index);
    }

    /**
     * Tries up to 1000 random keys in 1..50 (Math.random()*50+1, truncated) and returns the first
     * unused one. Returns -1 if every try hits a used key.
     */
    protected Integer getFreeKey() {
        Integer newId = -1;
        int counter = 1000;
        while (counter > 0) {
            newId = (int) (Math.random() * 50 + 1);
            if (indexOfKey(newId) > -1);
            else break;
            counter--;
            newId = -1;
        }
        return newId;
    }

    @Override
    public String toString() {
        String res = "[BookLinkList size " + size() + "] ";
        BookLink data;
        for (int i = 0; i < size(); i++) {
            data = valueAt(i);
            // Null entries print "null" with no separator after them.
            if (data == null) {
                res += "null";
                continue;
            }
            res += valueAt(i).toString() + "; ";
        }
        return res;
    }

    @Override
    public void notifyData2Save(Data2SaveHierarchy data2SaveHierarchy) {
        Debug.print("booklinklist notify save " + data2SaveHierarchy + " " + mSaveDataListener);
        // This list adds itself to the hierarchy before forwarding. setSaveDataListener must have
        // been called first.
        data2SaveHierarchy.addParent(this);
        mSaveDataListener.notifyData2Save(data2SaveHierarchy);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getChildType(Object childData) {
        return 0;
    }

    @Override
    public Chapter getParentChapter() {
        // Needs the save listener to be set, the same as notifyData2Save.
        return mSaveDataListener.getParentChapter();
    }

    @Override
    public boolean isWriteProtected() {
        return false;
    }
}
