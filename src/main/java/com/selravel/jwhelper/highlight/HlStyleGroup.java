/*
 * A keyed list of HlStyling items for one UserNoteListType, which it reports to its styles as
 * their parent. Keys come from the inner list and are cast to Integer. New items come from an
 * LruHashMap created with this group as its owner.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.notes.UserNoteListType;

/**
 * Contains all HlStyles of this category and some info about the group
 */
public final class HlStyleGroup extends XmlDataItemList implements HlStyling$UserStyleDataParent {

    public final UserNoteListType mType;

    public HlStyleGroup(UserNoteListType type) {
        // The item creator receives this group before mType is assigned, so it must not read the
        // type while it is being constructed.
        LruHashMap itemCreator = new LruHashMap(this, (byte) 29);
        mType = type;
        mItemCreator = itemCreator;
    }

    @Override
    public Integer getKey(HlStyling item) {
        return (Integer) mInnerList.getKey(item);
    }

    @Override
    public UserNoteListType getUserNoteListType() {
        return mType;
    }
}
