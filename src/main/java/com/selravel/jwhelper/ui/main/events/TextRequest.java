/*
 * Adds a public note text field, set after construction, to the action and note passed to
 * WolParserLibrary$4.
 */
package com.selravel.jwhelper.ui.main.events;

import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.wol.WolParserLibrary$4;

public final class TextRequest extends WolParserLibrary$4 {
    public String noteText;

    public TextRequest(int action, UserNote note) {
        super(action, note);
    }
}
