package com.selravel.jwhelper.chapterData;

import android.content.Context;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This BookLink represents a link to a publication.
 */
public class BookLinkPublicationCitate implements BookLink, LocaleItem, ChpIdentByKeyWithParent, BookLink.ParagraphData, ContentLimiter, InternalNameListener$PrintableName, XmlItems$XmlImportExport {
	public Locale mLocale;
	public IdentTools.LibraryRootItemIdent mParentIdent;

	public String mChapterKey;
	/**
	 * It is possible that too much data is loaded and only matching paragraphs interesting, limit it to this area.
	 */
	public int mStartParagraph = -1;
	public int mEndParagraph = -1;
	public int mEndPosition = -1;

	/**
	 * This is the "printable name" or printable pointer of the link
	 */
	public String mPrint;
	
	public int mLinkTarget = 0;
	public int mLinkType = 0;
	
	/**
	 * Create an empty dummy data object
	 */
	public BookLinkPublicationCitate() {
		super();
		// commitChpKey rejects null and keys shorter than 5 characters, so an empty object stores
		// "placeholder". writeToXml refuses to write while this key is still set, so a real key
		// must be committed first.
		commitChpKey("placeholder");
	}

	/**
	 * Create a new Chapterlink with the given params
	 * @param chpKey
	 * @param startPara
	 * @param endPara
	 * @param locale
	 */
	public BookLinkPublicationCitate(String chpKey, int startPara, int endPara, Locale locale) {
		super();
		mLocale = locale;
		
		commitChpKey(chpKey);
		
		// The range is half open: the end is position 0 of the end paragraph. To cover only
		// paragraph 3, pass 3 and 4. Equal positive values would cover nothing, so they throw.
		// Equal values of 0 or below, the special constants, are accepted.
		if (startPara == endPara && startPara > 0) {
			//we are not handling position in paragraph here, so end is endParagraph-position 0
			// that means you have to give endparagraph = startparagraph + 1 if you want to include only startparagraph!
			throw new IllegalStateException("We are not handling position in paragraph here, so end is endParagraph-position 0. That means you have to give endparagraph = startparagraph + 1 if you want to include only startparagraph! ("+startPara+","+endPara+")");
		}
		mStartParagraph = startPara;
		mEndParagraph = endPara;
	}

	/**
	 * Create the link from xml data.
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public BookLinkPublicationCitate(ReadXML xmlPullParser) throws IOException, XmlPullParserException {
		super();

		readFromXml(xmlPullParser, this);
	}

	public void commitChpKey(String chpKey) {
		// Throws IllegalStateException, which readFromXml catches for loaded keys.
		if (chpKey == null || chpKey.length() < 5) {
			throw new IllegalStateException("Chapterkey invalid! " + chpKey);
		}
		mChapterKey = chpKey;
	}

	@Override
	public boolean equals(Object obj) {
		return IdentTools.isChapterIdentEqual(this, obj);
	}

	public String getChapterKey() {
		return mChapterKey;
	}

	@Override
	public IdentTools.LibraryRootItemIdent getParentIdent() {
		// Created lazily and then kept, so later calls return the same instance.
		if (mParentIdent == null) {
			// create dummy ident on first use
			mParentIdent = new LibraryInfoCache.DummyPublicationIdent(this);
		}
		return mParentIdent;
	}

	@Override
	public int getStartParagraph() {
		return mStartParagraph;
	}
	
	public Locale getLocale() {
		return mLocale;
	}
	
	@Override
	public String getPrintableName() {
		// With no context, the English fallback label is used when mPrint is unset.
		return getPrintableDescription(null, mLocale);
	}

	@Override
	public String getPrintableDescription(Context appContext, Locale locale) {
		if (mPrint != null) {
			return mPrint;
		}
		if (appContext != null) {
			return appContext.getResources().getString(R.string.label_publication_link);
		} else {
			return "Publication link";
		}
	}

	@Override
	public int hashCode() {
		// Like equals, this is based only on the chapter identity, so two links to the same
		// chapter with different ranges hash alike.
		return AppOpsManagerCompat.chapterIdentHash(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + AppOpsManagerCompat.chapterIdentHash(this) + "(key:" + mChapterKey + ", " + mStartParagraph + "-" + mEndParagraph + ")";
	}

	@Override
	public int getType() {
		return mLinkType;
	}

	@Override
	public boolean isContentIncluded(Object position) {
		// The position must be an Integer paragraph index; any other type throws
		// ClassCastException.
		int paragraphPosition = (Integer) position;

		if (mStartParagraph == -1) {
			// means we are not limited at all
			return true;
		}
		// A start of -1 includes everything and a start of -3 includes nothing. Example: start 2,
		// end 5 and eT -1 include paragraphs 2 to 4. If eT is above 0, paragraph 5 is included
		// too. Any negative end, -2 among them, leaves the end open.
		if (mStartParagraph == -3 || mStartParagraph > paragraphPosition) {
			// start is -3 or behind given position
			return false;
		}
		//check if endParagraph does match
		if (mEndParagraph > paragraphPosition || // end paragraph is bigger than given position
				mEndParagraph == -2 ||
				(mEndParagraph == paragraphPosition && mEndPosition > 0) ||	// end paragraph matches position, and also position is present
				mEndParagraph < 0) { // other negative special constants
			return true;
		}
		return false;
	}

	@Override
	public void readFromXml(ReadXML xmlPullParser, Object saveData) throws IOException, XmlPullParserException {
		readFromXml(xmlPullParser, (BookLinkPublicationCitate) saveData);
	}

	@Override
	public boolean writeToXml(TextWriter writer, Object saveData) throws IOException {
		BookLinkPublicationCitate chapterData = (BookLinkPublicationCitate) saveData;

		String attributes = "";
		if ("placeholder".equals(mChapterKey)) {
			throw new IllegalStateException("You did not replaced PLACEHOLDER_KEY!");
		}
		// Target 0 is the read default, so it is left out.
		if (chapterData.mLinkTarget != 0) {
			// target attribute is only written if not 0
			attributes += " tgt='"+chapterData.mLinkTarget+"'";
		}
		// Target 5 writes no chapter, locale or range. On reading, target 5 commits
		// "not_available" instead of reading these attributes.
		if (chapterData.mLinkTarget != 5) {
			attributes += " c='"+escapeXml(chapterData.mChapterKey)+"'";
			if (chapterData.mLocale != null) {
				attributes += " l='"+chapterData.mLocale.getLanguage()+"'";
			}
			// eP is written only together with sP. A start of -1 is the read default and means
			// unlimited.
			if (chapterData.mStartParagraph != -1) {
				attributes += " sP='"+chapterData.mStartParagraph+"' eP='"+chapterData.mEndParagraph+"'";
			}
			if (chapterData.mEndPosition != -1) {
				attributes += " eT='"+chapterData.mEndPosition+"'";
			}
		}
		
		writer.append(WriteXML.makeStartTag("citate", attributes));

		if (chapterData.mPrint != null) {
			writer.append("<prnt>"+escapeXml(chapterData.mPrint)+"</prnt>");
		}
		// Type 0 is the read default, so it is left out.
		if (chapterData.mLinkType != 0) {
			writer.append("<tp>"+chapterData.mLinkType+"</tp>");
		}
		
		writer.append(WriteXML.makeEndTag("citate"));

		return true;
	}

	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	public void readFromXml(ReadXML xmlPullParser, BookLinkPublicationCitate chapterData) throws IOException, XmlPullParserException {
		String attrString;
		xmlPullParser.requireStartTag("citate");

		// The target is read first because it decides whether the chapter attributes are read at
		// all.
		mLinkTarget = xmlPullParser.getAttributeAsInteger("tgt", 0);
		if (mLinkTarget == 5) {
			commitChpKey("not_available");
		} else {
			// The locale must be set before the key, because convertLegacyBibleChpKey receives it.
			attrString = xmlPullParser.getAttribute("l");
			if (attrString != null) {
				chapterData.mLocale = new Locale(attrString);
			}
			attrString = xmlPullParser.getAttribute("c");
			try {
				attrString = IdentFactoryBible.convertLegacyBibleChpKey(attrString, chapterData.mLocale);
				chapterData.commitChpKey(attrString);
			} catch (IllegalStateException ex) {
				Debug.printError("Problem with chapter key "+attrString+" ("+ex.getMessage()+")");
				// A converted key of 5 or more characters that still fails is only logged. The
				// chapter key then stays as it was before this call, and reading goes on.
				if (attrString.length() < 5) {
					throw new XmlPullParserException("You must reload the publication! nwtstudy note as pubcitate link! " + attrString);
				}
			}

			chapterData.mStartParagraph = xmlPullParser.getAttributeAsInteger("sP", -1);
			chapterData.mEndParagraph = xmlPullParser.getAttributeAsInteger("eP", -1);
			chapterData.mEndPosition = xmlPullParser.getAttributeAsInteger("eT", -1);
		}
		// Reads child elements in any order until the closing citate tag. Unknown children are
		// skipped, so files with extra tags still load.
		while(xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
			String tagName = xmlPullParser.getTagName();
			if (tagName.equals("prnt")) {
				chapterData.mPrint = xmlPullParser.nextText();
			} else if(tagName.equals("tp")) {
				// The tp text must be an integer, or NumberFormatException is thrown.
				chapterData.mLinkType = Integer.parseInt(xmlPullParser.nextText());
			} else {
				Debug.printError("unknown tag found, file may be created with newer app version!"+tagName);
				xmlPullParser.skip();
			}
		}
	}
}
