/*
 * Wraps an Android XmlPullParser, run in relaxed mode over a buffered stream, with navigation
 * helpers for loosely formed markup. initParser must run first: it binds the stream, creates the
 * parser and advances to the first start tag. stepInToTag and stepOutToTag work as a pair through
 * findLevel, a stack of the depths at which matching tags were entered. skip gathers the text of a
 * whole element, and the attribute helpers turn missing or "null" values into defaults.
 */
package com.selravel.jwhelper.htmlparser;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseReadXml {
    public BufferedInputStream mFileReader;
    public XmlPullParser mParser;
    /**
     * Depth stack that stepInToTag pushes and stepOutToTag pops; it must be assigned a list before
     * either is called.
     */
    public ArrayList findLevel;

    /**
     * Strips characters that Character.isWhitespace accepts from both ends; "\n ab \t" gives "ab".
     * An all-whitespace string gives "" because the first loop already reaches len.
     */
    public static String trimAllWhitespace(String str) {
        int len = str.length();
        int st = 0;

        while ((st < len) && Character.isWhitespace(str.charAt(st))) {
            st++;
        }
        while ((st < len) && Character.isWhitespace(str.charAt(len - 1))) {
            len--;
        }
        return str.substring(st, len);
    }

    /**
     * An IOException from closing is only printed, not thrown.
     */
    public final void closeParser() {
        try {
            mFileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The literal text "null" is treated like an absent attribute, so both cases return null.
     */
    public final String getAttribute(String name) {
        String res = mParser.getAttributeValue(null, name);
        if (res != null && res.equals("null")) {
            res = null;
        }
        return res;
    }

    /**
     * A missing attribute yields -1, while a present non-numeric value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public final int getAttributeAsInteger(String name) {
        String res = mParser.getAttributeValue(null, name);
        if (res != null) {
            return Integer.parseInt(res);
        }
        return -1;
    }

    public final void initParser(BufferedInputStream in) throws IOException, XmlPullParserException {
        mFileReader = in;
        mParser = Xml.newPullParser();
        // Namespace and DOCTYPE processing are off, and setTyp(1) turns on relaxed mode so
        // malformed markup is tolerated.
        mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mParser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
        setTyp(1);
        DataInputStream parser = new DataInputStream(in);
        mParser.setInput(parser , "UTF-8");
        // fast forward to any valid start tag:
        int tries = 20;
        int eventType = -1;
        // At most 19 tokens are read, counting those that threw, because tries is decremented
        // before each read and the 20th iteration throws. Reaching END_DOCUMENT first ends the
        // loop without error.
        while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            if (--tries <= 0) {
                throw new IOException("Parser init failure, file seems to be invalid");
            }
            try {
                eventType = mParser.nextToken();
            } catch (XmlPullParserException e) {
                // ignore broken tokens and try the next one
            }
        }
    }


    public final int next() throws IOException, XmlPullParserException {
        return mParser.next();
    }

    public final int nextTag() throws IOException, XmlPullParserException {
        int tag = mParser.nextTag();
        return tag;
    }

    /**
     * in contrast to nextTag, returns also text
     */
    public final int nextTagOrText() throws IOException, XmlPullParserException {
        int tag = mParser.next();
        if (tag == XmlPullParser.TEXT) {
            // Only one whitespace-only text event is skipped; the event after it is returned,
            // whatever its type.
            if (mParser.isWhitespace()) { // skip any whitespaces
                tag = mParser.next();
            }
        }
        return tag;
    }

    public final String nextText() throws IOException, XmlPullParserException {
        String next = mParser.nextText();
        return next;
    }

    public final void requireEndTag(String tag) throws IOException, XmlPullParserException {
        mParser.require(XmlPullParser.END_TAG, null, tag);
    }

    public final void requireStartTag(String tag) throws IOException, XmlPullParserException {
        mParser.require(XmlPullParser.START_TAG, null, tag);
    }

    /**
     * Types 1 and 2 both enable relaxed mode; any other value leaves the parser's features
     * unchanged.
     */
    public final void setTyp(Integer type) throws XmlPullParserException {
        if (type.intValue() == 1) {
            mParser.setFeature(Xml.FEATURE_RELAXED, true);
        } else if (type.intValue() == 2) {
            mParser.setFeature(Xml.FEATURE_RELAXED, true);
        }
    }

    /**
     * On TEXT it returns that text without moving. On START_TAG it consumes the whole element,
     * tracking nesting by depth, and returns the text inside it joined together, leaving the
     * parser on the matching END_TAG; <a>x<b>y</b>z</a> returns "xyz". Any other event throws
     * IllegalStateException.
     */
    public final String skip() throws IOException, XmlPullParserException {

        if (mParser.getEventType() == XmlPullParser.TEXT) {
            return mParser.getText();
        } else if (mParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        StringBuilder txt = new StringBuilder();
        while (depth > 0) {
            int nextTag = mParser.next();
            switch (nextTag) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            case XmlPullParser.TEXT:
                txt.append(mParser.getText());
                break;
            case XmlPullParser.END_DOCUMENT:
                throw new XmlPullParserException("End of document reached!");
            default:
                break;
            }
        }
        return txt.toString();
    }

    /**
     * Find position in document, using given attributes in start tag.
     * Set parse position to startTag, and add reference that can be used for stepOutToTag()
     * @param tag Simple tag name
     * @param attribute Optional: Name of required attribute
     * @param containsValue Optional: Required part of attribute-value
     * @return true if found, false if not
     */
    public final boolean stepInToTag(String tag, String attribute, String containsValue) throws IOException, XmlPullParserException {
        ArrayList findLevel = this.findLevel;
        int startLevel = mParser.getDepth();
        mParser.next();
        // The search stays inside the current element and returns false at the END_TAG back at
        // startLevel or at END_DOCUMENT. A match needs the tag name and, when given, the attribute
        // present and containing containsValue; tag "div", attribute "class" and containsValue
        // "body" match class="bodyText".
        while (mParser.getDepth() > startLevel || mParser.getEventType() != XmlPullParser.END_TAG) {
            int eventType = mParser.getEventType();
            if (mParser.getEventType() == XmlPullParser.START_TAG) {
                if (mParser.getName().equals(tag)) {
                    if (attribute != null) {
                        String value = mParser.getAttributeValue(null, attribute);
                        if (value != null) {
                            if (containsValue == null) {
                                // The depth of the match is recorded so that stepOutToTag can
                                // later find this element's end.
                                findLevel.add(mParser.getDepth());
                                return true;
                            } else if (value.contains(containsValue)) {
                                findLevel.add(mParser.getDepth());
                                return true;
                            }
                        }
                    } else {
                        findLevel.add(mParser.getDepth());
                        return true;
                    }
                }
            } else if ((mParser.getDepth() == startLevel && (eventType == XmlPullParser.END_TAG)) || eventType == XmlPullParser.END_DOCUMENT) {
                return false;
            }
            mParser.next();
        }

        return false;
    }

    /**
     * Step out to end of last "stepInTo" tag
     * Will leave parser on END_TAG
     */
    public final void stepOutToTag() throws IOException, XmlPullParserException {
        ArrayList findLevel = this.findLevel;
        if (findLevel.size() > 0) {
            // The most recently recorded depth is used, so calls must nest like the stepInToTag
            // calls they close.
            Integer level = (Integer) findLevel.get(findLevel.size() -1);
            // If END_DOCUMENT comes first, the loop ends without popping the level.
            while (mParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                int eventType = mParser.getEventType();
                // The first END_TAG at or above the recorded depth closes the entered element; a
                // match at depth 3 stops at its own end tag at depth 3, or at an enclosing end
                // tag.
                if ((eventType == XmlPullParser.END_TAG) && (mParser.getDepth() <= level)) {
                    // Passing the Integer object selects remove(Object), which drops the first
                    // entry equal to this depth.
                    findLevel.remove(level);
                    return;
                }
                mParser.next();
            }
        } else {
            throw new XmlPullParserException("findEndTag could only be used after stepInToTag()");
        }
    }
}
