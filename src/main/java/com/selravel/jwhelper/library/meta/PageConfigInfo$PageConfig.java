/*
 * Holds one page's link into a book as a BlCitateCreator and reads it from or writes it to XML.
 * read takes the page number from the id attribute and then walks the child elements. A citate
 * child is parsed directly. An item child with chapter, par and startPos children is turned into a
 * citate that spans that one paragraph. Both kinds of link get the owner's locale, so owner must
 * be non-null before read. writeToXml emits a page element that wraps the link and writes nothing
 * when no link is set.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PageConfigInfo$PageConfig implements WriteToXml, ReadFromXml {
    public final PageConfigInfo owner;
    public int mPage;
    public BlCitateCreator mBookLink;

    /**
     * Used when the page and link are already known. The owner-only constructor below leaves mPage
     * at 0 and mBookLink null until read fills them.
     */
    public PageConfigInfo$PageConfig(PageConfigInfo owner, int pageId, BlCitateCreator blLink){
        this.owner = owner;
        mPage = pageId;
        mBookLink = blLink;
    }

    public PageConfigInfo$PageConfig(PageConfigInfo owner){
        this.owner = owner;
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        mPage = reader.getAttributeAsInteger("id");
        
        XmlPullParser parser = (XmlPullParser) reader.mParser;
        // Loops over child start tags until this page element's end tag. A later citate or
        // complete item replaces an earlier link, so the last one wins.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("citate")) {
                BlCitateCreator blCitateCreator = new BlCitateCreator();
                blCitateCreator.read(reader);
                blCitateCreator.mLocale = owner.mLocale;
                mBookLink = blCitateCreator;
            } else if (name.equals("item")) {
                // Each of the three values stays null until its child is seen. Unknown children
                // are skipped so that the loop stays aligned on tags.
                String chp = null;
                Integer par = null;
                Integer start = null;

                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if (name.equals("chapter")) {
                        chp = parser.nextText();
                    } else if (name.equals("par")) {
                        par = reader.getAttributeAsInteger("id");
                        reader.skip();
                    } else if (name.equals("startPos")) {
                        start = Integer.parseInt(parser.nextText());
                    } else {
                        reader.skip();
                    }
                }
                reader.requireEndTag("item");

                // An item that lacks any of the three values is dropped and leaves mBookLink as it
                // was. Example: par 12 gives a link that starts at paragraph 12 with end id 13.
                // startPos is only checked for presence here.
                if (chp != null && par != null && start != null) {
                    BlCitateCreator blCitateCreator = new BlCitateCreator();
                    blCitateCreator.commitChpKey(chp);
                    blCitateCreator.mStartParagraph = par;
                    blCitateCreator.setEndParId(par + 1);
                    blCitateCreator.mLocale = owner.mLocale;
                    mBookLink = blCitateCreator;
                }
            } else {
                reader.skip();
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(PageConfigInfo$PageConfig.class.getSimpleName());
        builder.append("(");
        builder.append(mPage);
        builder.append(": ");
        builder.append(mBookLink);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        // Returning false tells the caller that nothing was written, so a page without a link
        // leaves no empty page element.
        if (mBookLink != null) {
            String startTag = writer.makeStartTag("page", "id='" + mPage + "'");
            writer.appendText(startTag);
            mBookLink.writeToXml(writer);
            writer.appendEndTag("page");
            return true;
        }
        return false;
    }

}
