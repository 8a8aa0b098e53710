/*
 * Callback told when the style group for a note list type changes.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.notes.UserNoteListType;

public interface HlGroupConsumer {
    void onChanged(UserNoteListType userNoteListType, HlStyleGroup hlStyleGroup);
}
