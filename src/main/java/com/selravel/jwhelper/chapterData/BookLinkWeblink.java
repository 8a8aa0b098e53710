/*
 * Holds a web link as a URL, an optional display name and a locale, and stores it as a "weblnk"
 * XML element. The no-argument constructor leaves every field null, and the XML constructor fills
 * the fields through readFromXml. writeToXml and readFromXml use the same child tags, "prnt" for
 * the name and "url" for the address.
 */
package com.selravel.jwhelper.chapterData;

import android.content.Context;
import android.text.TextUtils;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This data holds a webbrowser link
 */
public class BookLinkWeblink implements BookLink, LocaleItem, InternalNameListener$PrintableName, XmlItems$XmlImportExport {
	public String mUrl;
	/**
	 * This is the "printable name" of the link, and not just "web link"
	 */
	public String mPrint;
    public Locale mLocale;

	/**
	 * Create an empty dummy data object
	 */
	public BookLinkWeblink() {
		super();
	}

	public BookLinkWeblink(ReadXML xmlPullParser) throws IOException, XmlPullParserException {
		super();

		readFromXml(xmlPullParser, this);
	}

	
	public Locale getLocale() {
		return mLocale;
	}

	@Override
	public String getPrintableName() {
		return getPrintableDescription(null, mLocale);
	}

	/**
	 * The locale argument is not used; a stored mPrint always wins, then the app's localized
	 * label, and the fixed English text only when no Context is given.
	 */
	@Override
	public String getPrintableDescription(Context appContext, Locale locale) {
		String ret;
		if (mPrint != null) {
			ret = mPrint;
		} else {
			if (appContext != null) {
				ret = appContext.getResources().getString(R.string.label_web_link);
			} else {
				ret = "Web link";
			}
		}
		return ret;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void readFromXml(ReadXML xmlPullParser, Object saveData) throws IOException, XmlPullParserException {
		readFromXml(xmlPullParser, (BookLinkWeblink)saveData);
	}

	@Override
	public boolean writeToXml(TextWriter writer, Object saveData) throws IOException {
		BookLinkWeblink chapterData = (BookLinkWeblink) saveData;
		// A link without a URL cannot be written; the check comes before any output, so the writer
		// gets no partial element.
		String url = chapterData.mUrl;
		if (url == null) {
			throw new IOException("No url set!");
		}

		// mLocale must be set before writing, because its language is read without a null check.
		String itemString = " l='"+chapterData.mLocale.getLanguage()+"'";
		writer.append(WriteXML.makeStartTag("weblnk", itemString));

		if (chapterData.mPrint != null) {
			writer.append("<prnt>"+TextUtils.htmlEncode(chapterData.mPrint)+"</prnt>");
		}
		writer.append("<url>"+TextUtils.htmlEncode(url)+"</url>");

		writer.append(WriteXML.makeEndTag("weblnk"));

		return true;
	}

	public void readFromXml(ReadXML xmlPullParser, BookLinkWeblink saveData) throws IOException, XmlPullParserException {
		xmlPullParser.requireStartTag("weblnk");
		saveData.mLocale = new Locale(xmlPullParser.getAttribute("l"));
		// Child elements are read until the closing weblnk tag; a tag this method does not know is
		// skipped, so files with extra tags still load.
		while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
			String tagName = xmlPullParser.getTagName();
			if (tagName.equals("prnt")) {
				saveData.mPrint = xmlPullParser.nextText();
			} else if (tagName.equals("url")) {
				saveData.mUrl = xmlPullParser.nextText();
			} else {
				Debug.printError("unknown tag found, file may be created with newer app version!" + tagName);
				xmlPullParser.skip();
			}
		}
	}
}
