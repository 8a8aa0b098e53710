/*
 * Parses Bible pages from the HTML pull parser in three ways: the book list becomes WebContentData
 * entries keyed by book index, a book page becomes its ordered chapter URLs, and chapter text is
 * split into one paragraph per verse. Chapter parsing runs through the base parseArticle, which
 * calls createParsingData, so the shared mBibleData sits in every ParsingData. The overridden
 * content, link and unknown-tag hooks then fill paragraphs, styles and verse numbers. Appended
 * text, and text skipped from references and footnotes, is counted into that same bible data
 * object.
 */
package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;
import com.selravel.wolbibledata.BibleDataCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.acra.ACRA;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WolParserBible extends WolParserBase {

    /**
     * Shared by every ParsingData this parser creates; it receives the verse numbers, the active
     * book paragraph ids from data-pid and the running text counts.
     */
    final BibleDataCreator.ParsingBibleData mBibleData;

    public WolParserBible(BibleDataCreator.ParsingBibleData bibleData, Locale locale) {
        mBibleData = bibleData;
    }

        /**
     * Loads Bookdata
     * @return all books (booknumber, url, printname)
     */
    public ArrayList<WolContentLoaderBaseThread.WebContentData> parseBibleBookData(BaseReadXml xmlParser, String[] bookPrintNameList) throws IOException, XmlPullParserException {
        String InternalName;
        String SubURL;
        String Title;
        Debug.printInfo("Parse bible book data ");
        ArrayList<WolContentLoaderBaseThread.WebContentData> result = new ArrayList<WolContentLoaderBaseThread.WebContentData>();


        // minDepth is the depth inside the div of class "bible", so the loop below stops once the
        // parser leaves that div.
        xmlParser.stepInToTag(baseTag, "class", "bible");
        int minDepth = xmlParser.getDepth();

        while (xmlParser.getDepth() >= minDepth) {
            xmlParser.next();
            String tagName = xmlParser.getName();

            // Only li elements of class "book" are parsed; every other event just advances the
            // outer loop.
            if ((xmlParser.getEventType() == XmlPullParser.START_TAG) && "li".equals(tagName) && "book".equals(xmlParser.getAttribute("class"))) {

                // Walks the direct children of the li until its end tag; anything other than an a
                // is skipped whole.
                while (xmlParser.nextTag() != XmlPullParser.END_TAG) {

                    if (xmlParser.getName().equals("a")) {
                        Debug.print("a href");
                        SubURL = xmlParser.getAttribute("href");

                        while (xmlParser.nextTag() != XmlPullParser.END_TAG && xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {   //Also end tag if end reached, closes or opens tags at eof cause varying nextTag results
                            if (xmlParser.getName().equals("span") && "name".equals(xmlParser.getAttribute("class"))) {
                                Debug.print("span name");

                                // nextText leaves the parser on the span's end tag, which
                                // requireEndTag checks further down.
                                Title = xmlParser.nextText();
                                Debug.print("found2 " + SubURL + " " + Title + " ");

                                //Get the symbolic internal name of the book with booknumber
                                int bookIndex = -1;
                                // A linear search with no break, so if a name occurs twice the
                                // last index wins; a title equal to entry 0 gets internal name
                                // "0".
                                for (int i = 0; i < bookPrintNameList.length; i++) {
                                    final String bookItem = bookPrintNameList[i];
                                    if (Title.equals(bookItem)) {
                                        bookIndex = i;
                                    }
                                }
                                // A single printed name missing from bookPrintNameList aborts the
                                // whole book list with an IOException.
                                if (bookIndex == -1) {
                                    Debug.printError("BookName not valid " + Title);
                                    throw new IOException("BookName not valid " + Title);
                                } else {
                                    InternalName = bookIndex + "";
                                }

                                WolContentLoaderBaseThread.WebContentData NT = new WolContentLoaderBaseThread.WebContentData(InternalName.trim(), SubURL, Title);
                                result.add(NT);
                                xmlParser.requireEndTag("span");
                            } else {
                                xmlParser.skip();
                            }
                        }
                    } else {
                        xmlParser.skip();
                    }
                }
                // The inner loop exited on an END_TAG, which must be the li's own end tag.
                xmlParser.requireEndTag("li");
            }
        }

        return result;
    }

    /**
     * Get chapter urls of a bible book
     */
    protected ArrayList<String> getChapters(BaseReadXml xmlParser) throws XmlPullParserException, IOException {
        // Steps into div id "content", then ul class "chapters", and reads that list's direct
        // children.
        xmlParser.stepInToTag("div", "id", "content");
        xmlParser.stepInToTag("ul", "class", "chapters");

        final ArrayList<String> chapterURLs = new ArrayList<String>();
        while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
            final String tagName = xmlParser.getName();
            final String classString = xmlParser.getAttribute("class");
            // Children that are not li, whose class lacks "chapter", or whose class contains
            // "chapterOutline" are skipped with their content.
            if (!tagName.equals("li") || !classString.contains("chapter") || classString.contains("chapterOutline")) {
                xmlParser.skip();
            } else {
                while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                    if (xmlParser.getName().equals("a")) {
                        final String chapterUrl = xmlParser.getAttribute("href");
                        // Each link's text must be its 1-based position, so the third accepted
                        // link must read "3"; this guarantees that index i holds chapter i+1.
                        if (Integer.parseInt(xmlParser.nextText().trim()) != chapterURLs.size() + 1) {
                            throw new XmlPullParserException("parse chapter urls: chapterindex missmatch " + chapterUrl);
                        }
                        chapterURLs.add(chapterUrl);
                    } else {
                        xmlParser.skip();
                    }
                }
            }
        }
        Debug.printInfo("Found chapter count: " + chapterURLs.size());
        // An empty list is reported silently through ACRA and then fails the parse.
        if (chapterURLs.size() == 0) {
            ACRA.getErrorReporter().handleSilentException(new Exception("No bible chapters found"));
            throw new XmlPullParserException("No chapters found. please notify developer!");
        }
        return chapterURLs;
    }

    /**
     * Parse content in div.id="content", the actual bible text
     */
    @Override
    protected ParsingData parseContentTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        ParsingData newParsingData;
        parser.requireStartTag(null);
        String tagName = parser.getName();
        
        if (tagName.equals("span")) {
            
            String attrId = parser.getAttribute("id");
            if (attrId != null) {
                // span for next verse found. attrId: id="v19-21-1"
                if (attrId.startsWith("v") && attrId.endsWith("-1")) {
                    // Traced with id "v19-21-1": the substring drops the leading "v" and trailing
                    // "-1", giving "19-21"; the part after the last '-' is "21", so realVers is
                    // 21.
                    String tempString = attrId.substring(1, attrId.length() - 2);
                    String versString = tempString.substring(tempString.lastIndexOf('-') + 1, tempString.length());
                    int realVers = Integer.parseInt(versString);
                    Debug.print("Found realVers: " + realVers + " in " + attrId);
                    // A verse number of 0 starts no new paragraph, and its text stays in the
                    // current one.
                    if (realVers > 0) {
                        getParsBibleData(parsingData).addBibleVers(realVers);

                        // cleanup last paragraph, otherwise the real last vers would also contain the next line and so on
                        cleanupParagraph(getParsParagraph(parsingData));

                        // create new paragraph for the new vers
                        // Note: for some reason there are contenttypes that always set to the next verses. so we copy the last paragraph contentType
                        final ParagraphPrimaryData dummyParagraph = getParsParagraph(parsingData);
                        // Creates the paragraph through the chapter target with realVers as its
                        // id. The negative-id check inside cannot fire here because realVers is
                        // positive.
                        startNewParagraph(realVers, parsingData);

                        final ParagraphPrimaryData paragraph = getParsParagraph(parsingData);
                        // The previous paragraph is null when this is the first verse, and then no
                        // content type is copied.
                        if (dummyParagraph != null) {
                            paragraph.setContentType(dummyParagraph.getContentType());
                        }
                        paragraph.setParagraphNumber(realVers);
                        if (paragraph.getParagraphNumber() < 0) {
                            throw new XmlPullParserException("parse chapter: no paragraph number found");
                        }
                    }
                }
            }
        
            final ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsingData);
            // Length before the span's content is parsed, so a style covers only text this span
            // appends.
            int start = paragraph.getParagraphText().length();
            String classString = parser.getAttribute("class");
            newParsingData = parseParagraphContent(parser, parsingData);

            // An empty span appends no text and gets no style, because start equals end.
            if (classString != null && classString.contains("vl")) {
                // add red style
                final ChapterCreator.ParagraphCreator paragraph2 = getParsParagraph(newParsingData);
                int end = paragraph2.getParagraphText().length();
                if (start < end) {
                    paragraph2.addStyle(-2, start, end);
                }
            }
            parser.requireEndTag("span");
        } else if (tagName.equals("p")) {
            // A p may carry data-pid, which updates the active book paragraph before its content
            // is read.
            checkBibleDataParagraph(parser, parsingData);

            ParagraphPrimaryData paragraph = getParsParagraph(parsingData);
            // With no current paragraph, one is created directly rather than through the chapter
            // target's createParagraph.
            if (paragraph == null) {
                paragraph = new ParagraphPrimaryData();
                setParsParagraph(parsingData, paragraph);
            }
            String parTyp = parser.getAttribute("class");
            // The type is only assigned while still negative, so a type copied from the previous
            // verse is kept.
            if (parTyp != null && paragraph.getContentType() < 0) {
                paragraph.setContentType(getParagraphTyp(parTyp, paragraph));
            }

            // Subtitle paragraphs are skipped whole; skipTag's text is discarded and, unlike
            // skipped links, not counted.
            if ("ss".equals(parTyp)) {
                // skip this "subtitle" tag
                skipTag(parser);
                newParsingData = parsingData;
            } else {
                newParsingData = super.parseContentTag(parser, parsingData);
                ChapterCreator.ParagraphCreator worker = getParsParagraph(newParsingData);
                // The newline goes through the base addParagraphText, so it is not added to the
                // bible text count.
                if (worker.hasText()) {
                    super.addParagraphText(newParsingData, "\n");
                }
            }
        } else if (tagName.equals("div")) {
            checkBibleDataParagraph(parser, parsingData);

            newParsingData = super.parseContentTag(parser, parsingData);
        } else {
            newParsingData = super.parseContentTag(parser, parsingData);
        }

        return newParsingData;
    }

    protected void checkBibleDataParagraph(BaseReadXml parser, ParsingData parsingData) {
        // without data-pid the last one is kept
        String pidString = parser.getAttribute("data-pid");
        // Without data-pid the previous active paragraph stays; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (pidString != null) {
            Debug.print("data-pid found " + pidString);
            getParsBibleData(parsingData).setActiveBookParagraph(Integer.parseInt(pidString));
        }
    }

    protected Integer getParagraphTyp(String parTypString, ParagraphPrimaryData paragraph) {
        Integer parTyp;
        // "ss" maps to -1 and every other class to 1.
        if (parTypString.equals("ss")) {
            parTyp = -1;
        } else {
            parTyp = 1;
        }
        return parTyp;
    }

    @Override
    protected ParsingData parseLink(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        String linkClass = parser.getAttribute("class");
        if (linkClass == null) {
            // A link without a class is parsed as plain content in a copy of the ParsingData.
            parsingData = parseParagraphContent(parser, new ParsingData(parsingData));
        } else {
            if (linkClass.equals("b")) {
                // skip references
                int count = skipTag(parser).length();
                getParsBibleData(parsingData).addTextCount(count);
            } else if (linkClass.startsWith("fn")) {
                // skip footnote
                int count = skipTag(parser).length();
                getParsBibleData(parsingData).addTextCount(count);
            } else if (linkClass.contains("vl")) {
                // this is "inner bible link" we just display text in a special way
                final ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsingData);
                // The paragraph and start offset are taken before parsing, so style -2 spans
                // exactly the link's text in that paragraph.
                int start = paragraph.getParagraphText().length();
                parsingData = parseParagraphContent(parser, new ParsingData(parsingData));
                paragraph.addStyle(-2, start, paragraph.getParagraphText().length());
            } else if (linkClass.startsWith("cl")) {
                parsingData = parseParagraphContent(parser, new ParsingData(parsingData));
            } else {
                Debug.printError("unknown link found " + parser.getPositionDescription());
                int count = skipTag(parser).length();
                getParsBibleData(parsingData).addTextCount(count);
            }
        }
        // Every branch must leave the parser on the link's own end tag.
        parser.requireEndTag("a");
        return parsingData;
    }

    @Override
    protected ParsingData parseUnknownTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        // this "unknown tag" can be any tag, but at this point we will not worry about this tag and in case it has content we will parse content as normal
        return parseParagraphContent(parser, parsingData);
    }

    protected BibleDataCreator.ParsingBibleData getParsBibleData(ParsingData parsingData) {
        return (BibleDataCreator.ParsingBibleData)parsingData.getContent(ParsingData.CONT_ID_BIBLEDATA);
    }
    protected void setParsBibleData(ParsingData parsingData, BibleDataCreator.ParsingBibleData bibleData) {
        parsingData.setContent(ParsingData.CONT_ID_BIBLEDATA, bibleData);
    }

    @Override
    protected String addParagraphText(ParsingData parsingData, String appendText) {
        final BibleDataCreator.ParsingBibleData parsingBibleData = getParsBibleData(parsingData);
        // Each appended string adds its length to the count before the base class appends it;
        // "abc" adds 3.
        parsingBibleData.addTextCount(appendText.length());
        return super.addParagraphText(parsingData, appendText);
    }

    @Override
    protected ParsingData createParsingData() {
        // Called once per article by the base parseArticle; the new ParsingData gets the shared
        // mBibleData as its bible content.
        final ParsingData parsingData = new ParsingData();
        parsingData.setContent(ParsingData.CONT_ID_BIBLEDATA,mBibleData);
        return parsingData;
    }
}
