/*
 * Chapter meta data of print name, book and sub book names, kept in fields of a MenuHostHelper.
 * read replaces the whole data object once parsing ends, getParentPublicationIdent builds and
 * caches a publication ident from the stored names, and writeToXml writes the ident names and
 * print name inside a meta tag that is dropped when none is present.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.jwhelper.library.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryRootItemIdent;
import com.selravel.jwhelper.library.MetaInfo;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Meta data of a chapter
 */
public final class ChapterMeta implements XmlItems$ReadFromXml, XmlItems$WriteToXml, MetaInfo {
	public MenuHostHelper mData = new MenuHostHelper(15, false);
	public LibraryRootItemIdent mPublicationIdent;
	public final Locale locale;

	public ChapterMeta(Locale locale) {
		this.locale = locale;
	}

	public LibraryRootItemIdent getParentPublicationIdent() {
		if (mPublicationIdent == null) {
			// The sub book name read from sbk serves as publication name; without it no ident can
			// be built.
			String bookName = (String) mData.mProviderToLifecycleContainers;
			if (bookName == null) {
				return null;
			}
			String parentBook = (String) mData.mMenuProviders;
			// parent book ident is only created when a parent book name is stored
			IdentFactory$BookIdentKeyImp parentIdent = parentBook!=null?new IdentFactory$BookIdentKeyImp(parentBook, locale):null;
			IdentFactory$PubIdentKeyImpl publicationIdent = new IdentFactory$PubIdentKeyImpl(bookName, locale);
			publicationIdent.parent = parentIdent;
			// Only a built ident is cached; a null result is not, so later calls try again.
			mPublicationIdent = publicationIdent;
		}
		return mPublicationIdent;
	}

	@Override
	public String getPrintableName() {
		// prefer stored chapter print name
		if (mData.mOnInvalidateMenuCallback != null) {
			return (String) mData.mOnInvalidateMenuCallback;
		}
		// don't have print name, use current book ident name in upper chars instead
		String pubName = (String) mData.mProviderToLifecycleContainers;
		// Example: with no print name and sub book abc, the printable name is ABC.
		if (pubName != null) {
			return pubName.toUpperCase();
		}
		return null;
	}

	@Override
	public void read(ReadXML reader) throws IOException, XmlPullParserException {
		MenuHostHelper data = new MenuHostHelper(15, false);
		// Loops over child tags until the enclosing element closes; nextText consumes each known
		// tag up to its end tag.
		while (reader.mParser.nextTag() != XmlPullParser.END_TAG) {
			String tag = reader.mParser.getName();
			if (tag.equals("chPrnt")) { // chapter print name
				String text = reader.mParser.nextText();
				// An empty element stores null, so getters and writer treat it as absent.
				data.mOnInvalidateMenuCallback = "".equals(text) ? null : text;
			} else if (tag.equals("bk")) { // book
				String text = reader.mParser.nextText();
				data.mMenuProviders = "".equals(text) ? null : text;
			} else if (tag.equals("sbk")) { // sub book
				String text = reader.mParser.nextText();
				data.mProviderToLifecycleContainers = "".equals(text) ? null : text;
			} else {
				Debug.printError("Unknown tag found " + tag);
				reader.skip(); // unknown tag, skip it
			}
		}
		mData = data; // only assign once everything was read
	}

	@Override
	public String toString() {
		// Shows at most the first 10 characters of the print name, or null when it is absent.
		return ChapterMeta.class.getSimpleName() + "@" + hashCode() + "{" + String.format("%.10s", mData.mOnInvalidateMenuCallback) + "}";
	}

	@Override
	public boolean writeToXml(WriteXmlImpl writer) throws IOException {
		boolean hasMeta = false;
		// The sbk and bk values written below come from this possibly cached ident, not directly
		// from mData.
		LibraryRootItemIdent publncItem = getParentPublicationIdent();
		// start tag is only buffered, it is dropped again if no meta data follows
		if (writer.mStartStrings == null) {
			writer.mStartStrings = new ArrayList<>();
		}
		((ArrayList) writer.mStartStrings).add(writer.makeStartTag("meta", null));
		if (publncItem != null) {
			// publication
			if (publncItem.getIntName() != null) {
				writer.appendTag("sbk", publncItem.getIntName());
				hasMeta = true;
			}
			// book
			LibraryRootItemIdent bkItem = LibraryInfoCache.getBookParent(publncItem);
			// The bk name is looked up from the library cache for the publication, not taken from
			// the stored bk name.
			if (bkItem != null) {
				writer.appendTag("bk", bkItem.getIntName());
				hasMeta = true;
			}
		}
		// add meta data from chapter, for appropriate selection
		String chapTxt = getPrintableName();
		if (chapTxt != null) {
			writer.appendTag("chPrnt", chapTxt);
			hasMeta = true;
		}
		if (hasMeta) {
			writer.appendEndTag("meta");
		} else {
			// Without any meta child the buffered start tag goes through flushLastStart instead of
			// getting an end tag, and false is returned.
			writer.flushLastStart();
		}
		return hasMeta;
	}
}
