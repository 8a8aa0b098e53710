/*
 * Underlines text, both as a plain Android UnderlineSpan on displayed text and as a CSS
 * text-decoration declaration when exporting styles.
 */
package com.selravel.jwhelper.highlight.styles;

import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.Writer;

public final class Underline extends TextHlSetting {

    @Override
    public CharacterStyle createSpan() {
        return new UnderlineSpan();
    }

    @Override
    public void exportAsCSS(Writer out) throws IOException {
        out.append("text-decoration: underline;\n");
    }
}
