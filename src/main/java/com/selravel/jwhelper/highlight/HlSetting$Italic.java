/*
 * Italic highlight setting that builds an italic style span and writes the matching CSS font-style
 * declaration.
 */
package com.selravel.jwhelper.highlight;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;

import java.io.IOException;
import java.io.Writer;

public final class HlSetting$Italic extends HlSetting$TextHlSetting {
    @Override
    public final CharacterStyle createSpan() {
        return new HlSetting$CustomStyleSpan(Typeface.ITALIC);
    }

    @Override
    public final void exportAsCSS(Writer writer) throws IOException {
        // Newline-terminated like the other settings so the declarations stack inside one CSS
        // rule.
        writer.append("font-style: italic;\n");
    }
}
