/*
 * Source that gives a styling its integer key and its note list type.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.notes.UserNoteListType;

public interface HlStyling$UserStyleDataParent {
    Integer getKey(HlStyling hlStyling);

    UserNoteListType getUserNoteListType();
}
