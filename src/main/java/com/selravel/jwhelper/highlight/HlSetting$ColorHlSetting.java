/*
 * Shared base for color-based highlight settings, holding one ARGB color that is read from and
 * written to XML as a decimal int and exported as a CSS rgba value.
 */
package com.selravel.jwhelper.highlight;

import android.graphics.Color;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HlSetting$ColorHlSetting extends HlSetting$TextHlSetting {
    /**
     * Defaults to opaque black until read() or a caller sets it.
     */
    public int color = Color.argb(255, 0, 0, 0);

    @Override
    public final void exportAsCSS(Writer writer) throws IOException {
        // Background is the only subclass mapped to the background property; any other color
        // setting writes the text color.
        writer.append(this instanceof HlSetting$Background ? "background-color: " : "color: ");
        int color = this.color;
        // Alpha is scaled to CSS's 0 to 1 range, so 255 becomes 1.0 and 128 becomes about 0.502.
        writer.append("rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", "
                + (Color.alpha(color) / 255f) + ")");
        writer.append(";\n");
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        // Parses the signed decimal written by writeValue, so opaque black round-trips as
        // -16777216 rather than a hex string.
        color = Integer.parseInt(((XmlPullParser) reader.mParser).nextText());
    }

    public final String toString() {
        return getClass().getSimpleName() + "{color=" + String.format("#%08X", Integer.valueOf(color)) + "}";
    }

    @Override
    public final void writeValue(BaseReadXml writer) throws UnsupportedEncodingException {
        writer.appendText(Integer.toString(color));
    }
}
