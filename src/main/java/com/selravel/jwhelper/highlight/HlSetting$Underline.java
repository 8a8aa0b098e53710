package com.selravel.jwhelper.highlight;

import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.Writer;

public final class HlSetting$Underline extends HlSetting$TextHlSetting {
    @Override
    public final CharacterStyle createSpan() {
        // Plain platform UnderlineSpan, without the value equality the other style spans have.
        return new UnderlineSpan();
    }

    @Override
    public final void exportAsCSS(Writer writer) throws IOException {
        writer.append("text-decoration: underline;\n");
    }
}
