/*
 * Provides a shared base for reading XML through an XmlPullParser and for writing XML text to a
 * target that subclasses supply through writeToTarget. Its three Object fields change meaning by
 * role: mParser holds the pull parser or a pending attribute string, findLevel holds a list of
 * recorded tag depths, a list of pending lines or a locale map, and mFileReader holds the update
 * time, the input stream or a settings store. Reading starts with initParser, which advances the
 * parser toward the first start tag; stepInToTag records a depth in findLevel that stepOutToTag
 * later removes. Writing goes through appendText, which first drains pending lines and then hands
 * the text to writeToTarget.
 */
package com.selravel.jwhelper.xml;

import android.util.Log;
import android.util.Xml;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseReadXml {
    // xml parser while reading, pending start tag attributes while writing
    public Object mParser;
    // stack of found tag depths while reading, pending lines while writing
    public Object findLevel;
    /**
     * Holds the lastUpdate time from the one-argument constructor and the input stream after
     * initParser, and is read as an AppSettingsImpl by commit.
     */
    public Object mFileReader;

    /**
     * Reads an attribute of the current start tag without a namespace and turns the literal text
     * null into a Java null, which is also what makeAttribute writes for a null value through
     * string concatenation.
     */
    public String getAttribute(String attribute) {
        String text = ((XmlPullParser) mParser).getAttributeValue(null, attribute);
        if (text != null && text.equals("null")) {
            text = null;
        }
        return text;
    }

    public String makeAttribute(String name, String val) {
        return " " + name + "='" + val + "'";
    }

    /**
     * Puts any pending attribute string held in mParser before the given attributes and clears it,
     * so for name p, attributes id='1' and pending class='x' the result is <p class='x' id='1'>.
     */
    public String makeStartTag(String name, String attributes) {
        if (attributes == null) {
            attributes = "";
        } else {
            attributes = " " + attributes;
        }
        if ((String) mParser != null) {
            attributes = " " + mParser + attributes;
            mParser = null;
        }
        return "<" + name + attributes + ">";
    }

    public abstract void writeToTarget(String xml) throws UnsupportedEncodingException;

    public BaseReadXml(DateTime lastUpdate) {
        mFileReader = lastUpdate;
    }

    public BaseReadXml() {
    }

    /**
     * Stores the locale map from findLevel in the settings store held by mFileReader, under the
     * key held in mParser, as a set of strings such as en:[...] with encode's output between the
     * brackets; a null or empty map stores null.
     */
    public void commit() {
        AppSettingsImpl settings = (AppSettingsImpl) mFileReader;
        AppSettings setting = (AppSettings) mParser;
        HashMap<Locale, Object> stringHashMap = (HashMap<Locale, Object>) this.findLevel;
        HashSet<String> objToStore = null;
        if (stringHashMap != null && !stringHashMap.isEmpty()) {
            objToStore = new HashSet<>();
            for (Locale locale : stringHashMap.keySet()) {
                objToStore.add(locale.getLanguage() + ":[" + encode(stringHashMap.get(locale)) + "]");
            }
        }
        settings.set(setting, objToStore);
    }

    /**
     * Drops the pending attribute string and the last pending line, if there is one.
     */
    public void flushLastStart() {
        mParser = null;
        ArrayList<String> attr = (ArrayList<String>) findLevel;
        if (attr != null && attr.size() != 0) {
            attr.remove(attr.size() - 1);
        }
    }

    public abstract String encode(Object value);

    public abstract Object decode(String text);

    /**
     * Looks the key up in the locale map held in findLevel; a null key is logged and gives null.
     */
    public Object get(Locale key) {
        Object objToLoad = null;
        if (key != null) {
            objToLoad = ((HashMap<Locale, Object>) this.findLevel).get(key);
        } else {
            Log.e("BaseReadXml", "Locale must not be null");
        }
        return objToLoad;
    }

    /**
     * Trims leading and then trailing characters that Character.isWhitespace accepts: for a
     * six-character string of two spaces, ab, a space and a newline, st becomes 2 and len falls
     * from 6 to 4, giving ab. An all-whitespace string gives an empty string.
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
     * Namespace and doctype processing are turned off and relaxed mode is turned on, so loosely
     * formed input is accepted.
     */
    public void initParser(BufferedInputStream source) throws IOException, XmlPullParserException {
        mFileReader = source;
        mParser = Xml.newPullParser();
        ((XmlPullParser) mParser).setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        ((XmlPullParser) mParser).setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
        setTyp(1);
        ((XmlPullParser) mParser).setInput(new DataInputStream(source), "UTF-8");
        // Allows at most 19 token reads to reach the first start tag; a parse error on a token
        // still uses up a read, and running out is only logged, leaving the parser wherever it
        // stopped.
        int readsLeft = 20;
        int type = -1;
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            readsLeft--;
            if (readsLeft > 0) {
                try {
                    type = ((XmlPullParser) mParser).nextToken();
                } catch (XmlPullParserException e) {
                    continue;
                }
            } else {
                Log.i("BaseReadXml", "Parser init failure, file seems to be invalid");
                break;
            }
        }
    }

    /**
     * Closes the stream stored by initParser, which must have run first; a close error is only
     * printed.
     */
    public void closeParser() {
        try {
            ((BufferedInputStream) mFileReader).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the given string to already written content.
     */

    public void appendText(String xml) throws UnsupportedEncodingException {
        // Pending lines are written first, with newlines between them but none after the last, and
        // are then discarded; pending a and b followed by xml c reach the target as a plus
        // newline, then b, then c.
        if (findLevel != null) {
            Iterator<String> iter = ((ArrayList<String>) findLevel).iterator();
            while (iter.hasNext()) {
                writeToTarget(iter.next() + (iter.hasNext() ? "\n" : ""));
            }
            findLevel = null;
        }
        writeToTarget(xml);
    }

    public void appendStartTag(String tag) throws UnsupportedEncodingException {
        appendStartTag(tag, null);
    }

    public void appendStartTag(String tag, String attributes) throws UnsupportedEncodingException {
        appendText(makeStartTag(tag, attributes));
    }

    public void appendEndTag(String tag) throws UnsupportedEncodingException {
        appendText("</" + tag + ">");
    }

    /**
     * Writes a whole element in one call, with the content inserted as given.
     */
    public void appendTag(String tag, String content) throws UnsupportedEncodingException {
        appendText(makeStartTag(tag, null) + content + "</" + tag + ">");
    }

    ////////////////// xml reading access
    public int next() throws IOException, XmlPullParserException {
        return ((XmlPullParser) mParser).next();
    }

    /**
     * automatically skips empty lines
     */
    public int nextTagOrText() throws IOException, XmlPullParserException {
        // Only one whitespace-only text event is skipped per call.
        int next = ((XmlPullParser) mParser).next();
        if (next == XmlPullParser.TEXT) {
            if (((XmlPullParser) mParser).isWhitespace()) {
                next = ((XmlPullParser) mParser).next();
            }
        }
        return next;
    }

    public int nextTag() throws IOException, XmlPullParserException {
        return ((XmlPullParser) mParser).nextTag();
    }

    public String nextText() throws IOException, XmlPullParserException {
        return ((XmlPullParser) mParser).nextText();
    }

    public void requireStartTag(String tagName) throws IOException, XmlPullParserException {
        ((XmlPullParser) mParser).require(XmlPullParser.START_TAG, null, tagName);
    }

    public void requireEndTag(String tagName) throws IOException, XmlPullParserException {
        ((XmlPullParser) mParser).require(XmlPullParser.END_TAG, null, tagName);
    }

    /**
     * Returns -1 when the attribute is absent; a value that is not a decimal integer throws
     * NumberFormatException.
     */
    public int getAttributeAsInteger(String name) {
        String val = ((XmlPullParser) mParser).getAttributeValue(null, name);
        if (val != null) {
            return Integer.parseInt(val);
        }
        return -1;
    }

    /**
     * must be called directly after start tag got found
     */
    public String skip() throws IOException, XmlPullParserException {
        // On a text event it returns that text without moving the parser. On a start tag it reads
        // to the matching end tag, counting depth and joining all text inside, so <a><b>x</b>y</a>
        // gives xy with the parser on </a>. Any other event throws IllegalStateException, and
        // reaching the document end first throws XmlPullParserException.
        String skippedText = "";
        int depth;

        if (((XmlPullParser) mParser).getEventType() == XmlPullParser.TEXT) {
            return ((XmlPullParser) mParser).getText();
        } else if (((XmlPullParser) mParser).getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        depth = 1;
        while (depth > 0) {
            switch (((XmlPullParser) mParser).next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;

                case XmlPullParser.END_TAG:
                    --depth;
                    break;

                case XmlPullParser.TEXT:
                    skippedText += ((XmlPullParser) mParser).getText();
                    break;

                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("End of document reached!");
            }
        }
        return skippedText;
    }

    /**
     * Searches for child element that matches the {@code name} and has the {@code attribute} attribute.
     * If {@code attributeValue} is not null as well, it must be substring of the elements attribute value
     *
     * @return true if tag was found. The parser is put into START_TAG of this element.
     */
    public boolean stepInToTag(String name, String attribute, String attributeValue) throws IOException, XmlPullParserException {
        // findLevel must hold a list of depths here; each match records the matched tag's depth so
        // that stepOutToTag can find its end tag.
        ArrayList<Integer> tagLevels = (ArrayList<Integer>) findLevel;
        int startDepth = ((XmlPullParser) mParser).getDepth();
        ((XmlPullParser) mParser).next();
        // A match needs the tag name and, when given, the attribute, and also needs the
        // attribute's value to contain attributeValue as a substring when attributeValue is given.
        while ((((XmlPullParser) mParser).getDepth() > startDepth) || (((XmlPullParser) mParser).getEventType() != XmlPullParser.END_TAG)) {
            //fail if tag from startDepth will be left/ended - no closing element would be handled
            int lastEventType = ((XmlPullParser) mParser).getEventType();
            if (((XmlPullParser) mParser).getEventType() == XmlPullParser.START_TAG) {
                if (((XmlPullParser) mParser).getName().equals(name)) {
                    if (attribute == null) {
                        tagLevels.add(((XmlPullParser) mParser).getDepth());
                        return true;
                    }
                    String valueFound = ((XmlPullParser) mParser).getAttributeValue(null, attribute);
                    if (valueFound != null) {
                        if (attributeValue == null) {
                            tagLevels.add(((XmlPullParser) mParser).getDepth());
                            return true;
                        }
                        if (valueFound.contains(attributeValue)) {
                            tagLevels.add(((XmlPullParser) mParser).getDepth());
                            return true;

                        }
                    }
                }
            } else if ((((XmlPullParser) mParser).getDepth() == startDepth) && (lastEventType == XmlPullParser.END_TAG) || (lastEventType == XmlPullParser.END_DOCUMENT)) {
                break;
            }
            ((XmlPullParser) mParser).next();
        }
        // On failure no depth is recorded and the parser stays where the search stopped.
        return false;
    }

    /**
     * Must be called after stepInToTag(). Moves the parser to the end tag of the element last found by stepInToTag()
     */
    public void stepOutToTag() throws IOException, XmlPullParserException {
        ArrayList<Integer> tagLevels = (ArrayList<Integer>) findLevel;
        if (tagLevels.size() <= 0) {
            throw new XmlPullParserException("findEndTag could only be used after stepInToTag()");
        }
        Integer levelCheck = tagLevels.get(tagLevels.size() - 1);
        // An end tag reports the depth of its start tag, so the loop stops at the matching end tag
        // or at an enclosing one and removes the recorded depth by value; if the document ends
        // first, the depth stays recorded.
        while ((((XmlPullParser) mParser).getEventType() != XmlPullParser.END_DOCUMENT)) {
            if (((XmlPullParser) mParser).getEventType() == XmlPullParser.END_TAG) {
                if (((XmlPullParser) mParser).getDepth() <= levelCheck) {
                    tagLevels.remove(levelCheck);
                    return;
                }
            }
            ((XmlPullParser) mParser).next();
        }
    }

    /**
     * Any value other than 1 or 2 leaves the parser features unchanged.
     */
    public void setTyp(Integer typ) throws XmlPullParserException {
        if (typ == 1) {
            ((XmlPullParser) mParser).setFeature(Xml.FEATURE_RELAXED, true);
        } else if (typ == 2) {
            ((XmlPullParser) mParser).setFeature(Xml.FEATURE_RELAXED, true);
        }
    }
}
