/*
 * Parses the main HTML of a bible chapter page into a BibleParsingTarget. parseArticle scans
 * forward to the div with id "content" and hands over to the parseArticle overload that takes a
 * ChapterParsingTarget; the base parser then calls back into the overrides here. parseContentTag
 * starts a new verse for span ids matching VERSE_ID_PATTERN, picks or creates the BookParagraph
 * for p and div elements carrying data-pid, and maps a p class to a pending content type.
 * parseLink routes anchors by class: some keep their text, and others are skipped with the skipped
 * length added to mTextCharCount. Paragraph lists shared through mBibleDataCreator are changed
 * only while holding its lock.
 */
package com.selravel.jwhelper.wol.bible;

import android.util.Log;
import android.util.SparseArray;

import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.bible.structure.BookParagraph;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.parser.WolParserBase;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for wol.jw.org bible texts only.
 * It parses the html information and adds book links, etc.
 * NOTE: study notes are parsed in the bible extras parser
 */
public final class WolParserBible extends WolParserBase {
    /**
     * Matches ids of four hyphen-separated parts ending in "-1", capturing the third number:
     * "v43-3-16-1" gives group(1) = "16", while "v43-3-16-2" does not match.
     */
    public static final Pattern VERSE_ID_PATTERN = Pattern.compile("^v\\d+-\\d+-(\\d+)-1$");

    /**
     * Reads data-pid and, when it is present, makes that position the active text paragraph of the
     * active book, creating an empty BookParagraph there on first sight and resetting the
     * character count to 0. Without data-pid nothing changes; a non-numeric value throws
     * NumberFormatException.
     */
    public static void checkBibleDataParagraph(BaseReadXml parser, BibleParsingTarget tgt) {
        String parId = parser.getAttribute("data-pid");
        if (parId != null) {
            int parPos = Integer.parseInt(parId);
            // chapters of one bible are parsed on several threads into the same structure
            synchronized (tgt.mBibleDataCreator) {
            SparseArray<BookParagraph> bookParList = tgt.mBibleDataCreator.getBibleBookData(tgt.mActiveBookIndex);
            // Positions start at 1. A value of 0 or below throws while the lock is held, before
            // anything is stored.
            if (parPos < 1) {
                throw new IllegalArgumentException("BookParagraph index must be > 0 (was " + parPos + ")");
            }
            // A repeated data-pid reuses the stored entry, so text from later elements with the
            // same id goes into the same paragraph.
            BookParagraph par = bookParList.get(parPos);
            if (par == null) {
                par = new BookParagraph();

                bookParList.put(parPos, par);
            }
            }
            // These fields live on tgt, not on the shared creator, so they are written after the
            // lock is released.
            tgt.mActiveTextParagraph = parPos;
            tgt.mTextCharCount = 0;
        }
    }

    /**
     * Examines the current event before advancing, so a parser already on the content div is
     * accepted at once. Reaching END_DOCUMENT first throws. The future comes from the overload
     * that parses the article.
     */
    public CompletableFuture parseArticle(HttpHtmlParser parser, BibleParsingTarget tgt) throws IOException, XmlPullParserException {
        Log.i(WolParserBible.class.getSimpleName(), "Parsing bible chapter main content " + ((XmlPullParser) parser.mParser).getPositionDescription());
        final int searchedStartForBiblePage = XmlPullParser.START_TAG;
        while (true) {
            final int event = ((XmlPullParser) parser.mParser).getEventType();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Content area not found or skiped by study routine!");
            }
            if (event == searchedStartForBiblePage) {
                String tag = ((XmlPullParser) parser.mParser).getName();
                String id = parser.getAttribute("id");
                if (tag.equals("div") && id != null && id.equals("content")) {
                    return parseArticle(parser, (ChapterParsingTarget) tgt);
                }
            }
            parser.nextTagOrText();
        }
    }

    /**
     * Records the current text length of tgt.value (0 when value is null) as linkStartPos, then
     * handles the anchor by its class and requires its closing "a" tag.
     */
    public void parseLink(BaseReadXml parser, BibleParsingTarget tgt) throws IOException, XmlPullParserException {
        Object value = tgt.value;
        String linkType = value != null ? value.toString() : "";
        int length = linkType.length();

        tgt.linkStartPos = length;
        int plainTextLength = 0;
        // The variable is reused for the class attribute. The order of the checks decides
        // overlaps: class "b" must match exactly, "fn" and "cl" are prefixes, and "vl" may appear
        // anywhere, so "cl vl" is styled as a verse link.
        linkType = parser.getAttribute("class");
        if (linkType == null) {
            // link without class
            parseParagraphContent(parser, tgt);
        } else if (linkType.equals("b")) {
            CharSequence skipped = parser.skip();
            plainTextLength = skipped.length();
        } else if (linkType.startsWith("fn")) {
            // study note
            CharSequence skipped = parser.skip();
            plainTextLength = skipped.length();
        } else if (linkType.contains("vl")) {
            // verse link
            int startPos = tgt.getTextPosition();
            parseParagraphContent(parser, tgt);
            // Marks the range from startPos to the current text position, so the verse link text
            // gets the style.
            tgt.onStyleFound(-2 /* dummy type */, startPos);
        } else if (linkType.startsWith("cl")) {
            // bible chapter link
            parseParagraphContent(parser, tgt);
        } else {
            // other link types, skipped
            ((XmlPullParser) parser.mParser).getPositionDescription();
            CharSequence skipped = parser.skip();
            plainTextLength = skipped.length();
        }
        // Only the skipping branches set plainTextLength; branches that parse content leave it at
        // 0.
        if (plainTextLength > 0) {
            tgt.mTextCharCount += plainTextLength;
        }
        parser.requireEndTag("a");
    }

    /**
     * Both overrides cast to BibleParsingTarget, so any other target type throws
     * ClassCastException.
     */
    @Override
    public void parseLink(BaseReadXml parser, ObservableProperty property) throws IOException, XmlPullParserException {
        parseLink(parser, (BibleParsingTarget) property);
    }

    @Override
    public void parseLink(BaseReadXml parser, ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        parseLink(parser, (BibleParsingTarget) tgt);
    }

    @Override
    public void parseBibleLink(String target, BaseReadXml parser, ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        parser.skip();
    }


    @Override
    public void parseContentTag(BaseReadXml parser, ObservableProperty property) throws IOException, XmlPullParserException {
        BibleParsingTarget tgt = (BibleParsingTarget) property;
        // Accepts a start tag of any name; the tag is then handled by name.
        parser.requireStartTag(null);
        String tag = ((XmlPullParser) parser.mParser).getName();
        if (tag.equals("span")) {
            String id = parser.getAttribute("id");
            if (id != null) {
                Matcher matcher = VERSE_ID_PATTERN.matcher(id);
                if (matcher.matches()) {
                    String verseNumber = matcher.group(1);
                    int newVerseNumber = Integer.parseInt(verseNumber);
                    if (newVerseNumber >= 0) {
                        tgt.onParagraphStartFound(newVerseNumber);
                    }
                }
            }
            // Taken after a possible verse start, so a "vl" style covers only the text of this
            // span.
            int startPos = tgt.getTextPosition();
            String type = parser.getAttribute("class");
            parseParagraphContent(parser, tgt);
            if (type != null && type.contains("vl")) {
                tgt.onStyleFound(-2 /* dummy type */, startPos);
            }
            parser.requireEndTag(tag);
        } else if (tag.equals("p")) {
            // Switches to the paragraph named by data-pid before the content is parsed, so the
            // text lands in the correct BookParagraph.
            checkBibleDataParagraph(parser, tgt);
            String paraStyle = parser.getAttribute("class");
            if (paraStyle != null) {
                // Class "ss" gives -1, "sw" gives 22, and any other class gives 1. Without a
                // class, the pending type from earlier stays as it was.
                Integer secondTitleType = null;
                if ("ss".equals(paraStyle)) {
                    secondTitleType = -1;
                } else if ("sw".equals(paraStyle)) {
                    secondTitleType = 22;
                } else {
                    secondTitleType = 1;
                }
                tgt.mPendingContentType = secondTitleType;
            }
            // An "ss" paragraph still sets the pending type -1 before its whole content is
            // skipped.
            if ("ss".equals(paraStyle)) {
                // skip whole paragraph
                parser.skip();
            } else {
                super.parseContentTag(parser, tgt);
            }
        } else if (tag.equals("div")) {
            // A div only selects the paragraph and sets no content type.
            checkBibleDataParagraph(parser, tgt);
            super.parseContentTag(parser, tgt);
        } else {
            super.parseContentTag(parser, tgt);
        }
    }


}
