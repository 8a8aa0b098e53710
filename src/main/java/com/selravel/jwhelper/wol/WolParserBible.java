/*
 * Parses a bible chapter page from a pull parser into a BibleParsingTarget, adding bible-specific
 * handling to the WolParserBase element hooks. parseArticle moves the stream to the div with id
 * "content" and hands off to the base-class parseArticle. The overridden hooks then handle single
 * elements. Span ids give verse numbers, and data-pid attributes on p and div tags pick the active
 * book paragraph and reset the character count. Anchor classes decide whether link text is kept,
 * styled or skipped, and the length of skipped text is still added to mTextCharCount.
 */
package com.selravel.jwhelper.wol;

import android.util.SparseArray;

import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.wolBibleData.BibleDataBase$BookParagraph;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements WOL bible parsing
 *
 */
public final class WolParserBible extends WolParserBase {

    /**
     * Group 1 captures the third number of the id, so "v23-5-1-1" yields 1 and "v2-2-2-1" yields
     * 2. Ids that do not end in "-1" do not match.
     */
    public static final Pattern VERSE_ID_PATTERN = Pattern.compile("^v\\d+-\\d+-(\\d+)-1$"); // "v23-5-1-1","v2-2-2-1"

    /**
     * When the current tag has a data-pid, that pid becomes mActiveTextParagraph and
     * mTextCharCount restarts at 0. If a data creator is set, an entry for the pid is also made
     * sure to exist in the active book's SparseArray. With no attribute the target is left
     * unchanged, and a non-numeric pid throws NumberFormatException from parseInt.
     */
    public static void checkBibleDataParagraph(BaseReadXml readXml, BibleParsingTarget target) {
        String bookDataRef = readXml.getAttribute("data-pid");
        if (bookDataRef != null) {
            int pid = Integer.parseInt(bookDataRef);
            if (target.mBibleDataCreator != null) {
                SparseArray<BibleDataBase$BookParagraph> bookData = target.mBibleDataCreator.getBibleBookData(target.mActiveBookIndex);
                // The range check runs only when a data creator exists; without one, a pid of 0 or
                // below still becomes the active paragraph.
                if (pid < 1) {
                    throw new IllegalStateException("BookParagraph index must be > 0 (was " + pid + ")");
                }
                // An entry is added only if it is missing, so a repeated pid keeps the
                // BookParagraph it already has.
                if (bookData.get(pid) == null) {
                    bookData.put(pid, new BibleDataBase$BookParagraph());
                }
            }
            target.mActiveTextParagraph = pid;
            target.mTextCharCount = 0;
        }
    }

    // skips forward to the content div and parses the article from there
    public final CompletableFuture parseArticle(HttpHtmlParser parser, BibleParsingTarget target) throws IOException, XmlPullParserException {
        parser.mParser.getPositionDescription();
        // The current event is checked before advancing, so a parser already sitting on the
        // content div consumes no events.
        while (true) {
            int eventType = parser.mParser.getEventType();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Content area not found or skiped by study routine!");
            }
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.mParser.getName();
                String idName = parser.getAttribute("id");
                // Only a div whose id is exactly "content" ends the search; other tags with that
                // id are passed over.
                if (tag.equals("div") && idName != null && idName.equals("content")) {
                    // The casts select the base-class parseArticle overload instead of calling
                    // this method again.
                    return parseArticle((BaseReadXml) parser, (ChapterParsingTarget) target);
                }
            }
            parser.nextTagOrText();
        }
    }

    @Override
    public final void parseBibleLink(String href, BaseReadXml readXml, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        // nothing to do here for now? what is link pointing at?
        readXml.skip();
    }

    @Override
    public final void parseContentTag(BaseReadXml readXml, ObservableProperty property) throws IOException, XmlPullParserException {
        // The property must be a BibleParsingTarget, otherwise a ClassCastException is thrown.
        BibleParsingTarget target = (BibleParsingTarget) property;
        // only bible directly references verses with span tags
        readXml.requireStartTag(null);
        String tag = readXml.mParser.getName();
        if (tag.equals("span")) {
            String verseNr = readXml.getAttribute("id");
            if (verseNr != null) {
                Matcher matcher = VERSE_ID_PATTERN.matcher(verseNr);
                if (matcher.matches()) {
                    int verse = Integer.parseInt(matcher.group(1));
                    if (verse >= 0) {
                        target.onParagraphStartFound(verse);
                    }
                }
            }
            // The position is recorded before the content is parsed, so a "vl" class styles
            // exactly the text that parseParagraphContent appends after startPos.
            int startPos = target.getTextPosition();
            String style = readXml.getAttribute("class");
            parseParagraphContent(readXml, target); // text should be handled there anyway
            // contains() matches any class string that has "vl" anywhere in it.
            if (style != null && style.contains("vl")) {
                target.onStyleFound(-2, startPos);
            }
            readXml.requireEndTag(tag); // check if really ended right after contained paragraph elements
        } else if (tag.equals("p")) {
            checkBibleDataParagraph(readXml, target);
            String tagClass = readXml.getAttribute("class");
            if (tagClass != null) {
                // A class of "ss" gives -1 and "sw" gives 22; any other non-null class gives 1.
                // With no class attribute, the previous mPendingContentType stays in place.
                target.mPendingContentType = "ss".equals(tagClass) ? -1
                        : "sw".equals(tagClass) ? 22
                        : 1; //Dflt for empty head tags, only necessary to catch heads of type 1 and -1(hidden)
            }
            // A "ss" paragraph is consumed whole, so only its pending type -1 remains and none of
            // its text is added.
            if ("ss".equals(tagClass)) {
                readXml.skip();
            } else {
                super.parseContentTag(readXml, target); // "ss" are "hidden" heads which should be ignored
                if (target.mActiveParagraph != null) {
                    String paraTxt = target.mActiveParagraph.getParagraphText();
                    // The newline is appended only when the active paragraph already holds text,
                    // so empty paragraphs add no blank lines.
                    if (paraTxt != null && paraTxt.length() != 0) {
                        target.mActiveParagraph.appendText("\n");
                    }
                }
            }
        } else if (tag.equals("div")) {
            // there are some empty div tags in add-info & zsg pages
            checkBibleDataParagraph(readXml, target); //Really necessary?
            // A div is still passed to the base handler after its optional data-pid has updated
            // the active paragraph.
            super.parseContentTag(readXml, target);
        } else {
            super.parseContentTag(readXml, target);
        }
    }

    @Override
    public final void parseLink(BaseReadXml readXml, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        // The ChapterParsingTarget and ObservableProperty overloads both cast to
        // BibleParsingTarget, so all link paths share the implementation below.
        parseLink(readXml, (BibleParsingTarget) target);
    }

    @Override
    public final void parseUnknownTag(BaseReadXml readXml, ObservableProperty property) throws IOException, XmlPullParserException {
        // Unknown tags are treated as plain paragraph content, so their text is kept.
        parseParagraphContent(readXml, (BibleParsingTarget) property);
    }

    @Override
    public final void parseLink(BaseReadXml readXml, ObservableProperty property) throws IOException, XmlPullParserException {
        parseLink(readXml, (BibleParsingTarget) property);
    }

    /**
     * The link start is the current text length. The class then chooses the branch, and the order
     * of the tests matters. A class of exactly "b", or one starting with "fn", is skipped. A class
     * containing "vl" is parsed and styled, so "fnvl" falls into the fn branch because that test
     * comes first. A class starting with "cl", or no class at all, is parsed as text, and any
     * other class is skipped.
     */
    public final void parseLink(BaseReadXml readXml, BibleParsingTarget target) throws IOException, XmlPullParserException {
        // TODO handle verse related stuff
        target.linkStartPos = target.getText().length();
        String tagClass = readXml.getAttribute("class");
        int textLen = 0;
        if (tagClass == null) {
            parseParagraphContent(readXml, target);
        } else if (tagClass.equals("b")) { // add-info page, no WOL link
            textLen = readXml.skip().length();
        } else if (tagClass.startsWith("fn")) {
            // for now skip these elements (speak stuff and footnotes)
            textLen = readXml.skip().length();
        } else if (tagClass.contains("vl")) { // part of vl is in its own tag, and should be interpreted as styled text!
            int startPos = target.getTextPosition();
            parseParagraphContent(readXml, target); // behaves like normal text
            target.onStyleFound(-2, startPos);
        } else if (tagClass.startsWith("cl")) {
            // Song link?
            parseParagraphContent(readXml, target);
        } else {
            readXml.mParser.getPositionDescription();
            textLen = readXml.skip().length();
        }
        // Only skipped text adds to the count; for example, a skipped footnote anchor whose text
        // is "a" adds 1.
        if (textLen > 0) {
            target.mTextCharCount += textLen;
        }
        // Every branch must leave the parser on the closing a tag.
        readXml.requireEndTag("a");
    }
}
