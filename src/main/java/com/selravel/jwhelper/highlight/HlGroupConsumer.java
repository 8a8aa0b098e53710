/*
 * Callback told when the style group of one note list type changes.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.notes.UserNoteListType;

public interface HlGroupConsumer {
    public void onChanged(UserNoteListType typeKey, HlStyleGroup hlStylesGroup);
}
