/*
 * Writes the identity of a publication's parent: its language, its internal name and, when the
 * library cache knows one, the name of its parent book. Reading skips the element entirely, so
 * mIdent is never filled from XML and must be set in code.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ParentInfo implements XmlItems$WriteToXml, XmlItems$ReadFromXml {
    /**
     * When null, writeToXml writes nothing and returns false.
     */
    public PublicationIdentKey mIdent;

    @Override
    public final void read(ReadXML readXML) throws IOException, XmlPullParserException {
        readXML.skip();
    }

    @Override
    public final boolean writeToXml(WriteXmlImpl writeXmlImpl) throws IOException {
        PublicationIdentKey publicationIdentKey = this.mIdent;
        if (publicationIdentKey == null) {
            return false;
        }
        writeXmlImpl.appendStartTag("ParentInfo");
        // Only the language code of the locale is written, not the country.
        writeXmlImpl.appendTag("loc", publicationIdentKey.getLocale().getLanguage());
        writeXmlImpl.appendTag("pub", publicationIdentKey.getIntName());
        // The "bk" tag is written only when the cache returns a parent for this publication.
        LibraryRootItemIdent bookParent = LibraryInfoCache.getBookParent(publicationIdentKey);
        if (bookParent != null) {
            writeXmlImpl.appendTag("bk", bookParent.getIntName());
        }
        writeXmlImpl.appendEndTag("ParentInfo");
        return true;
    }
}
