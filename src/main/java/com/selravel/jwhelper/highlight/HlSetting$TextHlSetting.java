/*
 * Base type for one highlight style property, tying each concrete kind to a span for on-screen
 * text, a CSS declaration, a localized label and an XML style element. Writing emits a style
 * element whose id attribute names the kind and whose body holds its value. Reading by default
 * only consumes the element text; the color settings override it to parse their color. The static
 * lookups map a class to its label or id by testing the five kinds in a fixed order.
 */
package com.selravel.jwhelper.highlight;

import android.content.Context;
import android.text.style.CharacterStyle;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

public abstract class HlSetting$TextHlSetting implements ReadFromXml, WriteToXml {
    /**
     * The five concrete kinds, in the same order the label and id lookups test them.
     */
    public static final Class[] ALL = {HlSetting$Underline.class, HlSetting$Background.class, HlSetting$Foreground.class, HlSetting$Bold.class, HlSetting$Italic.class};

    public static String getStyleDescription(Class cls, Context context) {
        // isAssignableFrom is true when cls is the kind itself or one of its supertypes, so
        // passing this base class matches the first branch and yields the underline label.
        if (cls.isAssignableFrom(HlSetting$Underline.class)) {
            return context.getResources().getString(R.string.settings_styleprop_underline);
        }
        if (cls.isAssignableFrom(HlSetting$Background.class)) {
            return context.getResources().getString(R.string.settings_styleprop_backgroundcolor);
        }
        if (cls.isAssignableFrom(HlSetting$Foreground.class)) {
            return context.getResources().getString(R.string.settings_styleprop_foregroundcolor);
        }
        if (cls.isAssignableFrom(HlSetting$Bold.class)) {
            return context.getResources().getString(R.string.settings_styleprop_bold);
        }
        if (cls.isAssignableFrom(HlSetting$Italic.class)) {
            return context.getResources().getString(R.string.settings_styleprop_italic);
        }
        // An unrecognised class gets an empty label instead of an exception.
        return "";
    }

    public static int getXmlIdForHlSetting(Class cls) {
        // Ids 100 to 104 become the id attribute of the written style element; any class outside
        // the five kinds throws below.
        if (cls.isAssignableFrom(HlSetting$Underline.class)) {
            return 100;
        }
        if (cls.isAssignableFrom(HlSetting$Background.class)) {
            return 101;
        }
        if (cls.isAssignableFrom(HlSetting$Foreground.class)) {
            return 102;
        }
        if (cls.isAssignableFrom(HlSetting$Bold.class)) {
            return 103;
        }
        if (cls.isAssignableFrom(HlSetting$Italic.class)) {
            return 104;
        }
        throw new IllegalStateException("Not implemented for " + cls);
    }

    public abstract CharacterStyle createSpan();

    public abstract void exportAsCSS(Writer writer) throws IOException;

    @Override // com.selravel.jwhelper.xml.ReadFromXml
    public void read(ReadXml reader) throws IOException, XmlPullParserException {
        // Default read consumes the element text without using it, since kinds without a value are
        // described by the id alone.
        reader.nextText();
    }

    @Override // com.selravel.jwhelper.xml.WriteToXml
    public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        // For Bold this writes a start tag carrying id='103', then the value, then the closing
        // style tag.
        writer.appendText(writer.makeStartTag("style", "id='" + getXmlIdForHlSetting(getClass()) + "'"));
        writeValue(writer);
        writer.appendEndTag("style");
        return true;
    }

    public void writeValue(BaseReadXml writer) throws UnsupportedEncodingException {
        // Kinds without a value write 0 as the body; color settings override this with their
        // color.
        writer.appendText("0");
    }
}
