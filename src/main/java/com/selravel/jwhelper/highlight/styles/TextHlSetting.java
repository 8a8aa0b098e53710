/*
 * Base for text highlight styles that are read from and written to XML, shown as Android spans and
 * exported as CSS. The static helpers map a style class to a localized description and a numeric
 * XML id by testing the five classes of ALL in one fixed order. The overridable defaults describe
 * bold: writeValue emits "0", read skips the element text, createSpan returns a bold span and
 * exportAsCSS writes font-weight bold. ColorHlSetting replaces read, writeValue and exportAsCSS.
 */
package com.selravel.jwhelper.highlight.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

public abstract class TextHlSetting implements ReadFromXml, WriteToXml {

	/**
	 * All possible text highlight styles. element not necessarily set
	 */
	public static final Class[] ALL = {Underline.class, Background.class, Foreground.class, Bold.class, Italic.class};

	/**
	 * isAssignableFrom is true when clazz is the tested class or one of its supertypes, so passing
	 * TextHlSetting.class matches Underline first. Any unrelated class falls through to the empty
	 * string.
	 */
	public static String getStyleDescription(Class clazz, Context context) {
		if (clazz.isAssignableFrom(Underline.class)) {
			return context.getResources().getString(R.string.settings_styleprop_underline);
		}
		if (clazz.isAssignableFrom(Background.class)) {
			return context.getResources().getString(R.string.settings_styleprop_backgroundcolor);
		}
		if (clazz.isAssignableFrom(Foreground.class)) {
			return context.getResources().getString(R.string.settings_styleprop_foregroundcolor);
		}
		if (clazz.isAssignableFrom(Bold.class)) {
			return context.getResources().getString(R.string.settings_styleprop_bold);
		}
		if (clazz.isAssignableFrom(Italic.class)) {
			return context.getResources().getString(R.string.settings_styleprop_italic);
		}
		return "";
	}
	
	/**
	 * The method is final and always reports success, so subclasses change the output only through
	 * writeValue.
	 */
	@Override
	public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
		writeValue(writer);
		return true;
	}
	
	
	/**
	 * Ids 100 to 104 follow the order of ALL. Any other class is logged and yields 0. The
	 * supertype matching of getStyleDescription applies here too.
	 */
	public static int getXmlIdForHlSetting(Class clazz) {
		if (clazz.isAssignableFrom(Underline.class)) {
			return 100;
		}
		if (clazz.isAssignableFrom(Background.class)) {
			return 101;
		}
		if (clazz.isAssignableFrom(Foreground.class)) {
			return 102;
		}
		if (clazz.isAssignableFrom(Bold.class)) {
			return 103;
		}
		if (clazz.isAssignableFrom(Italic.class)) {
			return 104;
		}
		Log.w("TextHlSetting", "Not implemented for " + clazz);
		return 0;
	}

	/**
	 * Sets settings value
	 * Does not close xml element
	 */
	public void writeValue(BaseReadXml writer) throws UnsupportedEncodingException {
		// Default value for styles without a setting of their own.
		writer.appendText("0");
	}

	@Override
	public void read(ReadXml xmlPull) throws IOException, XmlPullParserException {
        // Consumes the element text so the parser moves past it. The value itself is discarded.
        xmlPull.nextText();
	}
	
	/**
	 * Creates a span representing this style
	 */
	public CharacterStyle createSpan() {
		// Default span is a CustomStyleSpan built with Typeface.BOLD.
		return new CustomStyleSpan(Typeface.BOLD);
	}

	public void exportAsCSS(Writer writer) throws IOException {
		writer.append("font-weight: bold;" + '\n');
	}
}
