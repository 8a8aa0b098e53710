/*
 * Represents a citation link to one chapter, identified by a chapter key, with an optional locale,
 * paragraph range, end position, printed text, link type and target flag. The constructor installs
 * a placeholder key that writeToXml refuses to save, so a real key must be committed through
 * commitChpKey, which rejects keys shorter than five characters. read and writeToXml convert the
 * object to and from a citate element; its attributes hold the key and range, and its child
 * elements hold the printed text and the link type. isContentIncluded uses the paragraph range and
 * end position to decide which paragraph indexes belong to the citation.
 */
package com.selravel.jwhelper.library.booklink;

import android.text.TextUtils;
import android.util.Log;

import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.Debug;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Chapter ident with additional data like publication parent and paragraph range.
 */
public final class BlCitateCreator implements BlCreator, WriteToXml, ReadFromXml, BookLink,
		ChpIdentByKeyWithParent, ParagraphData, ContentLimiter {
	protected static final String TAG = "citate";
	protected static final String TAG_PRINT = "prnt";
	protected static final String TAG_LINK_TYPE = "tp";

	/**
	 * Attribute names of the citate element; read and writeToXml must use the same set.
	 */
	protected static final String XBCC_LOCALE = "l";
	protected static final String XBCC_CHAPTER_KEY = "c";
	protected static final String XBCC_START_PARAGRAPH = "sP";
	protected static final String XBCC_END_PARAGRAPH = "eP";
	protected static final String XBCC_END_POSITION = "eT";
	protected static final String XBCC_TARGET = "tgt";

	public String mChapterKey;
	public Locale mLocale;
	public int mStartParagraph = -1;
	public int mEndParagraph = -1;
	/**
	 * Position inside the end paragraph; a value above zero makes isContentIncluded include the
	 * end paragraph itself.
	 */
	public int mEndPosition = -1;
	public int mLinkType = 0;
	public int mLinkTarget = 0; // 0 default, 5 chapter not available
	/** printed linked word, maybe empty! */
	public String mPrint;
	public PublicationIdentKey mParentIdent;

	public BlCitateCreator() {
		// placeholder key, writeToXml() refuses to write until it is replaced
		commitChpKey("placeholder");
		mStartParagraph = -1;
		mEndParagraph = -1;
	}

	public void commitChpKey(String key) {
		// A rejected key leaves the previous key in place, which for a new object is the
		// placeholder.
		if(key == null || key.length() < 5) { // a valid chapter key has at least 5 chars
			Debug.printError("Chapterkey invalid! " + key);
			return;
		}
		mChapterKey = key;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LibraryItemIdent)) {
			return false;
		}
		// Any LibraryItemIdent can compare equal, not only this class, while hashCode uses just
		// the chapter key.
		return ConfigUtils.isChapterIdentEqual(this, obj);
	}

	@Override
	public int getEndParagraph() {
		return mEndParagraph;
	}

	@Override
	public String getChapterKey() {
		return mChapterKey;
	}

	@Override
	public Locale getLocale() {
		return mLocale;
	}

	@Override
	public LibraryRootItemIdent getParentIdent() {
		return mParentIdent;
	}

	@Override
	public int getStartParagraph() {
		return mStartParagraph;
	}

	@Override
	public int getType() {
		return mLinkType;
	}

	@Override
	public int hashCode() {
		return mChapterKey.hashCode();
	}

	@Override
	public boolean isComplete() {
		return (mLocale != null && mChapterKey != null);
	}

	@Override
	public boolean isContentIncluded(Integer idx) {
		// Start -1 means no range, so every paragraph is included; start -3 includes none.
		if (mStartParagraph == -1) return true;
		// Example: with start 2 and end 4, indexes 2 and 3 are included, 4 only when mEndPosition
		// is above zero, and 1 never; with end -2 or any other negative end, every index from 2 up
		// is included.
		if (mStartParagraph!=-3 && mStartParagraph <= idx && (mEndParagraph > idx
				|| mEndParagraph == -2
				|| (mEndParagraph == idx && mEndPosition > 0)
				// next 2 conditions we should have a check if this value is even possible
				|| mEndParagraph < 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void read(ReadXml parser) throws IOException, XmlPullParserException {
		String tag = TAG;
		parser.requireStartTag(tag);
		String attribute = ((XmlPullParser) parser.mParser).getAttributeValue(null, XBCC_TARGET);
		// A missing target attribute means the default target 0.
		mLinkTarget = attribute!=null? Integer.parseInt(attribute) : 0;
		// With target 5 the key, locale and range attributes are not read, matching writeToXml,
		// which writes only the target in this case.
		if (mLinkTarget == 5) {
			// chapter no longer available, use a dummy key
			commitChpKey("not_available");
		} else {
			String tempLocale = parser.getAttribute(XBCC_LOCALE);
			if (tempLocale != null) {
				mLocale = new Locale(tempLocale);
			}
			String chpKey = parser.getAttribute(XBCC_CHAPTER_KEY);
			try {
				// Older bible chapter keys are converted with the locale read just above, so the
				// locale must be parsed first.
				chpKey = IdentFactoryBible.convertLegacyBibleChpKey(chpKey, mLocale);
				commitChpKey(chpKey);
			} catch (IllegalStateException e) {
				Log.e("BlCitateCreator", "Problem with chapter key " + chpKey + " (" + e.getMessage() + ")", e);
				// Short keys abort reading. Longer keys are kept as stored.
				if (chpKey.length() < 5) {
					parser.skip();
					throw new XmlPullParserException("You must reload the publication! nwtstudy note as pubcitate link! " + chpKey);
				}
				commitChpKey(chpKey);
			}
			attribute = ((XmlPullParser) parser.mParser).getAttributeValue(null, XBCC_START_PARAGRAPH);
			// Missing range attributes fall back to -1, the not-defined value that writeToXml
			// leaves out.
			mStartParagraph = (attribute != null) ? Integer.parseInt(attribute) : -1;
			attribute = ((XmlPullParser) parser.mParser).getAttributeValue(null, XBCC_END_PARAGRAPH);
			mEndParagraph = attribute!=null? Integer.parseInt(attribute) : -1;
			attribute = ((XmlPullParser) parser.mParser).getAttributeValue(null, XBCC_END_POSITION);
			mEndPosition = attribute!=null? Integer.parseInt(attribute) : -1;
		}
		// Child elements may come in any order until the closing tag; unknown ones are skipped
		// instead of aborting.
		while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
			String seektag = ((XmlPullParser) parser.mParser).getName();
			if (seektag.equals(TAG_PRINT)) {
				mPrint = ((XmlPullParser) parser.mParser).nextText();
			} else if (seektag.equals(TAG_LINK_TYPE)) {
				mLinkType = Integer.parseInt(((XmlPullParser) parser.mParser).nextText());
			} else {
				Log.e("BlCitateCreator", "Unknown tag found, file may be created with newer app version!" + seektag);
				parser.skip();
			}
		}
	}

	/**
	 * If end equals a defined start paragraph, end is set one past it so that one paragraph is selected.
	 */
	public void setEndParId(int parId) {
		// Example: start 3 and parId 3 store end 4; with start -1 or 0 the value is stored as
		// given.
		if (mStartParagraph==parId && mStartParagraph>0) {
			parId++;
		}
		mEndParagraph = parId;
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("BlCitateCreator");
		ret.append("(");
		ret.append(mChapterKey).append(", ");
		// -2 is shown as MIN for the start and MAX for the end; other negative values print as
		// numbers.
		ret.append(mStartParagraph>=0? String.valueOf(mStartParagraph) : (mStartParagraph == -2)? "MIN" : String.valueOf(mStartParagraph));
		ret.append("-");
		ret.append(mEndParagraph>=0? String.valueOf(mEndParagraph) : (mEndParagraph == -2)? "MAX" : String.valueOf(mEndParagraph));
		ret.append(",").append(mLocale);
		if (mPrint != null) {
			// Printed text is cut to its first 10 characters.
			if (mPrint.length() > 10) {
				ret.append("'" + mPrint.substring(0, 10) + "...'");
			} else {
				ret.append("'" + mPrint + "'");
			}
		}
		ret.append(")");
		return ret.toString();
	}

	@Override
	public boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
		if ("placeholder".equals(mChapterKey)) {
			Debug.printError("You did not replaced PLACEHOLDER_KEY!");
			return false;
		}
		String target = "";
		if (mLinkTarget != 0) {
			target = XBCC_TARGET + "='" + mLinkTarget + "'";
		}
		String entry = target;
		// For target 5 the element carries only the target attribute; otherwise the key comes
		// first and any target is appended last.
		if (mLinkTarget != 5) {
			entry = XBCC_CHAPTER_KEY + "='" + mChapterKey + "'";
			if (mLocale != null) entry += " " + XBCC_LOCALE + "='" + mLocale.getLanguage() + "'";
			if (mStartParagraph != -1) { // not defined -> write nothing
				entry += " " + XBCC_START_PARAGRAPH + "='" + mStartParagraph + "'"
						+ " " + XBCC_END_PARAGRAPH + "='" + mEndParagraph + "'";
			}
			if (mEndPosition != -1) {
				entry += " " + XBCC_END_POSITION + "='" + mEndPosition + "'";
			}
			if (mLinkTarget != 0) entry += " " + target;
		}
		writer.appendStartTag(TAG, entry);
		if (mPrint != null) {
			// The printed text is HTML-encoded here, and read takes the text content back with
			// nextText.
			writer.appendTag(TAG_PRINT, TextUtils.htmlEncode(mPrint));
		}
		// Link type 0 is left out, and read keeps 0 when the element is absent.
		if (mLinkType != 0) {
			writer.appendTag(TAG_LINK_TYPE, String.valueOf(mLinkType));
		}
		writer.appendEndTag(TAG);
		return true;
	}
}
