/*
 * Holds one page entry of a page layout: a page number and the citation it points to. The entry is
 * read from XML and written back to it. Reading accepts either a nested "citate" element, which
 * the citation parses itself, or an "item" element whose chapter, paragraph and start position are
 * built into a one-paragraph citation. Either way the owning layout's locale is put on the result,
 * and when both forms appear the later one wins.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PageConfigInfo$PageConfig implements XmlItems$WriteToXml, XmlItems$ReadFromXml {
	public BlCitateCreator mBookLink;
	public int mPage;
	public final PageConfigInfo info;

	/**
	 * Builds a complete entry, for example when a page is added in code rather than read.
	 */
	public PageConfigInfo$PageConfig(PageConfigInfo pageConfigInfo, int i, BlCitateCreator bookLink) {
		this.info = pageConfigInfo;
		this.mPage = i;
		this.mBookLink = bookLink;
	}

	/**
	 * Leaves mPage at 0 and mBookLink null until read fills them.
	 */
	public PageConfigInfo$PageConfig(PageConfigInfo pageConfigInfo) {
		this.info = pageConfigInfo;
	}

	@Override
	public final void read(ReadXML readXML) throws IOException, XmlPullParserException {
		this.mPage = readXML.getAttributeAsInteger("id");
		// Loops until the parser reaches an END_TAG (value 3 in XmlPullParser), which is the close
		// of the enclosing page element.
		while (readXML.mParser.nextTag() != 3) {
			String name = readXML.mParser.getName();
			if (name.equals("citate")) {
				BlCitateCreator bookLink = new BlCitateCreator();
				bookLink.read(readXML);
				// The locale is set after read, so every citation carries the layout's locale.
				bookLink.mLocale = this.info.mLocale;
				this.mBookLink = bookLink;
			} else if (name.equals("item")) {
				readXML.mParser.getName();
				String str = null;
				Integer num = null;
				Integer num2 = null;
				while (readXML.mParser.nextTag() != 3) {
					String name2 = readXML.mParser.getName();
					if (name2.equals("chapter")) {
						str = readXML.mParser.nextText();
					} else if (name2.equals("par")) {
						num = readXML.getAttributeAsInteger("id");
						readXML.skip();
					} else if (name2.equals("startPos")) {
						// Integer.parseInt throws NumberFormatException if the text is not a whole
						// number, which aborts the whole read.
						num2 = Integer.parseInt(readXML.mParser.nextText());
					} else {
						readXML.skip();
					}
				}
				readXML.requireEndTag("item");
				// An item is only used when chapter, par and startPos were all found; otherwise it
				// is ignored and any earlier citation is kept. startPos must be present, but its
				// value does not go into the citation.
				if (str != null && num != null && num2 != null) {
					BlCitateCreator bookLink2 = new BlCitateCreator();
					bookLink2.commitChpKey(str);
					bookLink2.mStartParagraph = num;
					// The range covers exactly one paragraph: par id 12 gives an end id of 13.
					bookLink2.setEndParId(num.intValue() + 1);
					bookLink2.mLocale = this.info.mLocale;
					this.mBookLink = bookLink2;
				}
			} else {
				readXML.skip();
			}
		}
	}

	@Override
	public final String toString() {
		return PageConfigInfo$PageConfig.class.getSimpleName() + "(" + this.mPage + ": " + this.mBookLink + ")";
	}

	@Override
	public final boolean writeToXml(WriteXmlImpl writeXmlImpl) throws IOException {
		BlCitateCreator citateCreator = this.mBookLink;
		if (citateCreator == null) {
			return false;
		}
		writeXmlImpl.appendText(writeXmlImpl.makeStartTag("page", "id='" + this.mPage + "'"));
		citateCreator.writeToXml(writeXmlImpl);
		writeXmlImpl.appendEndTag("page");
		return true;
	}
}
