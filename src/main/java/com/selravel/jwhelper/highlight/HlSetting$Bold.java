/*
 * Bold highlight setting that builds a bold style span for text and writes the matching CSS
 * font-weight declaration.
 */
package com.selravel.jwhelper.highlight;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;

import java.io.IOException;
import java.io.Writer;

public final class HlSetting$Bold extends HlSetting$TextHlSetting {
    @Override
    public final CharacterStyle createSpan() {
        return new HlSetting$CustomStyleSpan(Typeface.BOLD);
    }

    @Override
    public final void exportAsCSS(Writer writer) throws IOException {
        // Each declaration ends in a newline so several settings can be written one after another
        // into a single rule.
        writer.append("font-weight: bold;\n");
    }
}
