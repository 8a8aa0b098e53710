/*
 * Keeps the list of page entries found under a "pageLayout" element, and every entry shares this
 * object's locale. Reading creates each PageConfig with this object as its owner, so each citation
 * picks up mLocale. Writing walks the same list in order.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public final class PageConfigInfo implements XmlItems$WriteToXml, XmlItems$ReadFromXml {
	/**
	 * Holds PageConfigInfo$PageConfig items in document order; read appends to it and never clears
	 * it.
	 */
	public final ArrayList mPages = new ArrayList();
	public final Locale mLocale;

	public PageConfigInfo(Locale locale) {
		mLocale = locale;
	}

	@Override
	public final void read(ReadXML readXML) throws IOException, XmlPullParserException {
		// Fails unless the parser is positioned on a pageLayout start tag.
		readXML.requireStartTag("pageLayout");
		while (readXML.mParser.nextTag() != 3) {
			if (readXML.mParser.getName().equals("page")) {
				PageConfigInfo$PageConfig pageConfig = new PageConfigInfo$PageConfig(this);
				pageConfig.read(readXML);
				this.mPages.add(pageConfig);
			} else {
				readXML.skip();
			}
		}
		readXML.requireEndTag("pageLayout");
	}

	@Override
	public final boolean writeToXml(WriteXmlImpl writeXmlImpl) throws IOException {
		ArrayList arrayList = this.mPages;
		// An empty layout writes no element at all and reports false.
		if (arrayList.size() == 0) {
			return false;
		}
		writeXmlImpl.appendStartTag("pageLayout");
		for (int i = 0; i < arrayList.size(); i++) {
			PageConfigInfo$PageConfig pageConfig = (PageConfigInfo$PageConfig) arrayList.get(i);
			// The return value is ignored, so entries without a citation are dropped silently.
			pageConfig.writeToXml(writeXmlImpl);
		}
		writeXmlImpl.appendEndTag("pageLayout");
		return true;
	}
}
