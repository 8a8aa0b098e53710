/*
 * Holds one ARGB color for a text highlight style and stores it in XML as decimal text. read
 * parses the element text back into the int, writeValue writes it, and exportAsCSS turns it into a
 * CSS color or background-color declaration with an rgba value.
 */
package com.selravel.jwhelper.highlight.styles;

import android.graphics.Color;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorHlSetting extends TextHlSetting {
	/**
	 * Defaults to opaque black: alpha 0xff with red, green and blue all 0.
	 */
	public int color = 0xff000000;

	@Override
	public final void read(ReadXml xmlPull) throws IOException, XmlPullParserException {
		// Colors with the top alpha bit set are negative ints, so opaque black round-trips as
		// "-16777216". Text that is not a number throws NumberFormatException.
		color = Integer.parseInt(((XmlPullParser) xmlPull.mParser).nextText());
	}

	@Override
	public final void writeValue(BaseReadXml writer) throws UnsupportedEncodingException {
		writer.appendText(Integer.toString(color));
	}

	@Override
	public final String toString() {
		// %08X always prints eight hex digits, so opaque red prints as #FFFF0000.
		return new StringBuilder(this.getClass().getSimpleName())
					.append("{").append("color=").append(String.format("#%08X", color)).append("}")
					.toString();
	}

	@Override
	public final void exportAsCSS(Writer writer) throws IOException {
	    // Only the Background subclass gets background-color; every other color style sets the
	    // text color.
	    writer.append(this instanceof Background ? "background-color: " : "color: ");
        int color = this.color;
        // Red, green and blue are written as integers from 0 to 255; alpha as a number from 0 to 1.
        writer.append("rgba(" +
            Color.red(color) + ", " +
            Color.green(color) + ", " +
            Color.blue(color) + ", " +
            (Color.alpha(color) / 255f) + ")");
	    writer.append(";" + '\n');
	}
}
