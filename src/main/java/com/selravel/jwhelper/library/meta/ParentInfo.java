/*
 * Writes a library item's locale and parent identifiers as a ParentInfo XML element. Reading only
 * skips the element, so mIdent is never restored from XML and must be set before writing.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class ParentInfo implements WriteToXml, ReadFromXml{
    public LibraryRootItemIdent mIdent;

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        // nothing is read back, the element is skipped
        reader.skip();
    }

    @Override
    public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        // With no ident, nothing is appended and false is returned.
        LibraryRootItemIdent ident = mIdent;
        if (ident != null) {
            writer.appendStartTag("ParentInfo");
            writer.appendTag("loc", ident.getLocale().getLanguage());
            // A publication writes its own name under pub and, when ConfigUtils finds a book
            // parent, that book's name under bk. A book writes only bk. Any other ident type gets
            // only the loc child.
            if (ident instanceof PublicationIdentKey) {
                writer.appendTag("pub", ident.getIntName());
                LibraryRootItemIdent bookParent = ConfigUtils.getBookParent(ident);
                if (bookParent != null) {
                    writer.appendTag("bk", bookParent.getIntName());
                }
            } else if (ident instanceof BookIdentKey) {
                writer.appendTag("bk", ident.getIntName());
            }
            writer.appendEndTag("ParentInfo");
            return true;
        }
        return false;
    }

}
