/*
 * Carries a request built from an action code and a user note through the WolParserLibrary$4
 * constructor, and adds a character range and a style value.
 */
package com.selravel.jwhelper.ui.main.events;

import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.wol.WolParserLibrary$4;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

public final class HlRequest extends WolParserLibrary$4 {
    /**
     * Both range ends and the style start at -1 and keep that value unless a caller assigns them.
     */
    public int startPos = -1, endPos = -1;
    public int style = -1;

    public HlRequest(int action, UserNote note) {
        super(action, note);
    }

    @Override
    public String toString() {
        // Shows the action through DataSource$IntEnumAndStringHelpers.enumValueText, then the
        // range and style as stored.
        return "HlRequest{" +
                "action: " + DataSource$IntEnumAndStringHelpers.enumValueText(val$year) +
                ", " + startPos + " to " + endPos +
                ", style=" + style +
                "}";
    }
}
