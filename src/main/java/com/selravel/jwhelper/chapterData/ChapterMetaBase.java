/*
 * Reads and writes a chapter's "meta" element with up to three children: the parent publication's
 * internal name as "sbk", the book that LibraryInfoCache reports as that publication's parent as
 * "bk", and the printable name as "chPrnt". Subclasses supply the parent and name for writing and
 * receive the values read back through setData.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlItems$XmlImportExportElement;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ChapterMetaBase implements XmlItems$XmlImportExportElement, ChapterMetaInfo {

	@Override
	public String getTagName() {
		return "meta";
	}

	@Override
	public String getStartTagIdent() {
		return null;
	}

	@Override
	public abstract String getPrintableName();

	@Override
	public boolean writeToXml(TextWriter writer, Object childItem) throws IOException {
		ChapterMetaBase item = (ChapterMetaBase) childItem;
		IdentTools.LibraryRootItemIdent parent = getParentPublicationIdent();
		boolean result = false;
		if (parent != null) {
			if (parent.getIntName() != null) {
				result = true;
				writer.append(WriteXML.makeXML("sbk", parent.getIntName()));
			}
			IdentTools.LibraryRootItemIdent grandParent = LibraryInfoCache.getBookParent(parent);
			if (grandParent != null) {
				result = true;
				writer.append(WriteXML.makeXML("bk", grandParent.getIntName()));
			}
		}
		String printableName = getPrintableName();
		if (printableName != null) {
			result = true;
			writer.append(WriteXML.makeXML("chPrnt", printableName));
		}
		return result;
	}

	@Override
	public void readFromXml(ReadXML xmlReader, Object childItem) throws IOException, XmlPullParserException {
		ChapterMetaBase item = (ChapterMetaBase) childItem;
		String printable = null, book = null, pub = null;
		// Reads child tags until the closing tag of the meta element; unknown tags are logged and
		// skipped, and absent ones stay null.
		while (xmlReader.nextTag() != XmlPullParser.END_TAG) {
			String tagName = xmlReader.getTagName();
			if (tagName.equals("chPrnt")) {
				printable = xmlReader.nextText();
			} else if (tagName.equals("bk")) {
				book = xmlReader.nextText();
			} else if (tagName.equals("sbk")) {
				pub = xmlReader.nextText();
			} else {
				Debug.printError("Unknown tag found "+tagName);
				xmlReader.skip();
			}
		}
		// The argument order differs from the tag order: chPrnt, bk and sbk go to printableName,
		// parentBook and parentPublication.
		setData(printable, book, pub);
	}

	public abstract IdentTools.LibraryRootItemIdent getParentPublicationIdent();
	public abstract void setData(String printableName, String parentBook, String parentPublication);
}
