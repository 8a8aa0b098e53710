/*
 * Makes text italic, both as an Android span on displayed text and as a one-line CSS declaration
 * when exporting styles.
 */
package com.selravel.jwhelper.highlight.styles;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;

import java.io.IOException;
import java.io.Writer;

public final class Italic extends TextHlSetting {

    @Override
    public CharacterStyle createSpan() {
        return new CustomStyleSpan(Typeface.ITALIC);
    }

    @Override
    public void exportAsCSS(Writer out) throws IOException {
        out.append("font-style: italic;\n");
    }
}
