package com.selravel.jwhelper.library.container;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One image entry, written as a par element holding path and link2, then url and txt when present.
 */
public final class ContImageInfo implements WriteToXml, ReadFromXml {
    public String mImageFileName;
    public int mLinkedTo;
    public String mText;
    public String mUrl;

    @Override // com.selravel.jwhelper.xml.ReadFromXml
    public final void read(ReadXml readXml) throws IOException, XmlPullParserException {
        while (true) {
            XmlPullParser xmlPullParser2 = (XmlPullParser) readXml.mParser;
            if (xmlPullParser2.nextTag() != 3) {
                String name = xmlPullParser2.getName();
                if (name.equals("path")) {
                    this.mImageFileName = xmlPullParser2.nextText();
                } else if (name.equals("link2")) {
                    // A missing or non-numeric link2 text throws NumberFormatException.
                    this.mLinkedTo = Integer.parseInt(xmlPullParser2.nextText());
                } else if (name.equals("url")) {
                    this.mUrl = xmlPullParser2.nextText();
                } else if (name.equals("txt")) {
                    // Only the last par inside txt is kept, and an empty one leaves mText null.
                    while (true) {
                        XmlPullParser xmlPullParser3 = (XmlPullParser) readXml.mParser;
                        if (xmlPullParser3.nextTag() == 3) {
                            break;
                        } else if (xmlPullParser3.getName().equals("par")) {
                            String nextText = ((XmlPullParser) readXml.mParser).nextText();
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
                // After each child the parser must sit on that child's end tag before the next
                // nextTag call.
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
        // path and link2 are always written. url and txt are written only when non-null, so a null
        // mText round-trips as no txt element.
        baseReadXml.appendTag("path", this.mImageFileName);
        baseReadXml.appendTag("link2", String.valueOf(this.mLinkedTo));
        String str = this.mUrl;
        if (str != null) {
            baseReadXml.appendTag("url", str);
        }
        String str2 = this.mText;
        if (str2 != null) {
            baseReadXml.appendStartTag("txt");
            baseReadXml.appendTag("par", str2);
            baseReadXml.appendEndTag("txt");
        }
        baseReadXml.appendEndTag("par");
        return true;
    }
}
