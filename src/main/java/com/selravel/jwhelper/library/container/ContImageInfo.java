/*
 * Holds one image entry (file path, link number, optional URL and optional text) and moves it to
 * and from XML. writeToXml wraps the fields in a "par" element, writing "url" only when mUrl is
 * set and "txt" only when mText is set. read walks the child tags of the element the parser is
 * currently on, so the caller must leave the parser on that element's start tag.
 */
package com.selravel.jwhelper.library.container;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ContImageInfo implements WriteToXml, ReadFromXml {
    public String mImageFileName;
    public int mLinkedTo;
    public String mText;
    public String mUrl;

    @Override // com.selravel.jwhelper.xml.ReadFromXml
    public final void read(ReadXml readXml) throws IOException, XmlPullParserException {
        // Each pass reads one child; reaching an end tag instead means the enclosing element is
        // finished.
        while (true) {
            XmlPullParser xmlPullParser = (XmlPullParser) readXml.mParser;
            if (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                String name = xmlPullParser.getName();
                if (name.equals("path")) {
                    this.mImageFileName = xmlPullParser.nextText();
                } else if (name.equals("link2")) {
                    // A non-numeric value makes parseInt throw NumberFormatException, which
                    // propagates out of read.
                    this.mLinkedTo = Integer.parseInt(xmlPullParser.nextText());
                } else if (name.equals("url")) {
                    this.mUrl = xmlPullParser.nextText();
                } else if (name.equals("txt")) {
                    // Inner loop over the children of "txt"; when several "par" children occur,
                    // the last one wins.
                    while (true) {
                        XmlPullParser txtParser = (XmlPullParser) readXml.mParser;
                        if (txtParser.nextTag() == XmlPullParser.END_TAG) {
                            break;
                        } else if (txtParser.getName().equals("par")) {
                            String nextText = ((XmlPullParser) readXml.mParser).nextText();
                            // An empty paragraph is stored as null, which matches writeToXml
                            // omitting the "txt" block when mText is null.
                            if (nextText.equals("")) {
                                nextText = null;
                            }
                            this.mText = nextText;
                        } else {
                            readXml.skip();
                        }
                    }
                } else {
                    readXml.skip();
                }
                // Checks that the parser sits on an end tag after each child before the next
                // nextTag call; nextText leaves it on the child's closing tag.
                readXml.requireEndTag(null);
            } else {
                return;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContImageInfo(");
        sb.append(this.mImageFileName);
        sb.append(")");
        return sb.toString();
    }

    @Override // com.selravel.jwhelper.xml.WriteToXml
    public final boolean writeToXml(BaseReadXml baseReadXml) throws UnsupportedEncodingException {
        baseReadXml.appendStartTag("par");
        baseReadXml.appendTag("path", this.mImageFileName);
        // link2 is always written, so a zero mLinkedTo still appears as "0".
        baseReadXml.appendTag("link2", String.valueOf(this.mLinkedTo));
        String url = this.mUrl;
        if (url != null) {
            baseReadXml.appendTag("url", url);
        }
        String text = this.mText;
        if (text != null) {
            baseReadXml.appendStartTag("txt");
            baseReadXml.appendTag("par", text);
            baseReadXml.appendEndTag("txt");
        }
        baseReadXml.appendEndTag("par");
        return true;
    }
}
