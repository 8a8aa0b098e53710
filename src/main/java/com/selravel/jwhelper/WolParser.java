/*
 * Turns WOL chapter HTML, read through a BaseReadXml pull parser, into paragraphs with content
 * types, book links, images and printed-page markers. It does this through hooks that
 * WolParserPublicationBase calls. Paragraph start tags get a numeric content type from their class
 * attribute or tag name. Tags outside paragraphs update the active meeting-program section in
 * SectionData. Unknown tags and links inside paragraphs are dispatched by tag name and class to
 * specific handlers. Bible links are first decoded from their redirect URL; if that fails, the
 * link text is parsed with a BibleStringParser, whose remembered state is reset at every new
 * paragraph. The static helpers at the end cut keys, locale and paragraph data out of URLs.
 */
package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.CacheFileHandling.CacheBook;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.BookLinkDummy;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.BibleStringParser;
import com.selravel.wolbibledata.BibleData;
import com.selravel.wolbibledata.WolBibleLinkUrlParser;

import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WolParser extends WolParserPublicationBase {
    /**
     * Static, so the counter is shared by all WolParser instances. It is incremented before use,
     * so the first image is stored as 1001.jpg.
     */
    protected static int MediaFileName = 1000; // incremented for each found image, used as media filename (id)
    /**
     * Created on the first text-based Bible link and reused afterwards; its remembered data is
     * cleared in startNewParagraph.
     */
    BibleStringParser bibleStringParser = null;
    Locale mLocale;
    private WorkerWebDownload mWorkerWebDownload;
    /**
     * Built lazily on the first decodeBibleUrl call and kept for the parser's lifetime.
     */
    private WolBibleLinkUrlParser<BookLinkBible> mWolBibleLinkUrlParser;

    public WolParser(Locale locale, WorkerWebDownload workerWebDownload) {
        mLocale = locale;
        mWorkerWebDownload = workerWebDownload;
    }

    protected Locale getLocale() {
        return mLocale;
    }

    protected WorkerWebDownload getWorkerWebDownload() {
        return mWorkerWebDownload;
    }

    @Override
    protected ParsingData createParsingData() {
        ParsingData parsData = new ParsingData();
        // Each parse gets a fresh SectionData under CONT_ID_SECTIONDATA; getParsSectionData casts
        // that slot back, so it must hold a SectionData.
        parsData.setContent(ParsingData.CONT_ID_SECTIONDATA, new SectionData());
        return parsData;
    }

    protected SectionData getParsSectionData(ParsingData parsData) {
        return (SectionData) parsData.getContent(ParsingData.CONT_ID_SECTIONDATA);
    }

    /**
     * On the first call, builds the URL parser from this locale's Bible structure data file. An
     * IOException becomes a ParseException with offset -1 and leaves the field null, so the next
     * call tries again. The result can be null, which parseLink treats as a failed decode.
     */
    protected BookLinkBible decodeBibleUrl(String bibleCode) throws ParseException {
        if (mWolBibleLinkUrlParser == null) {
            BibleData.BookLinkSetter<BookLinkBible> bookLinkBible = new BibleData.BookLinkSetter<BookLinkBible>() {
                @Override
                public BookLinkBible setBookLinkData(int book, int startChapterNumber, int startVersNumber, int endChapterNumber, int endVersNumber) {
                    return new BookLinkBible(book, startChapterNumber, startVersNumber, endChapterNumber, endVersNumber, getLocale());
                }
            };
            try {
                mWolBibleLinkUrlParser = new WolBibleLinkUrlParser<>(
                        BibleData.createDataFileChannelFromFile(ReaderWriterRoutines.getFilePath_BibleStructData(getLocale())),
                        bookLinkBible);
            } catch (IOException e) {
                throw new ParseException(e.getMessage(), -1);
            }
        }
        return mWolBibleLinkUrlParser.parseLinkUrl(bibleCode);
    }

    @Override
    protected ParsingData postProcessParagraphStartTag(BaseReadXml xmlParser, ParsingData parsData) {
        String xmlParTyp = xmlParser.getTagName();

        ParagraphPrimaryData paragraph = getParsParagraph(parsData);
        // The class attribute takes precedence and the tag name is the fallback: <p class="sb">
        // maps to 1, and a class-less <h3> maps through "h3" to 20.
        String parTyp = xmlParser.getAttribute("class");
        if (parTyp == null) {
            parTyp = xmlParTyp;
        }
        // Only a paragraph whose type is still negative is classified. An unmatched tag sets -1,
        // which keeps the paragraph open to a later tag.
        if (parTyp != null && paragraph.getContentType() < 0) {
            paragraph.setContentType(getParagraphTyp(parTyp, paragraph));
        }

        return super.postProcessParagraphStartTag(xmlParser, parsData);
    }

    @Override
    protected ParsingData postprocessingLastParagraph(ParsingData parsData) {
        // remove whitespaces before closing of paragraph, fix some bad parsed paragraphs
        ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsData);

        // Cleanup runs first so that the bracket test below sees the trimmed text.
        cleanupParagraph(paragraph);
        int contTyp = paragraph.getContentType();
        String text = paragraph.getParagraphText();

        // A type-1 paragraph that has no positive number gets number 1.
        if (contTyp == 1 && paragraph.getParagraphNumber() <= 0) {
            // paragraph without number, give it number 1
            paragraph.setParagraphNumber(1);
        } else if (contTyp == 34 && text.startsWith("[") && text.endsWith("]")) {
            paragraph.setContentType(36);
        }
        return super.postprocessingLastParagraph(parsData);
    }

    /**
     * The checks run in order, so "h1" is matched before the general two-character "h" rule: h1
     * gives 21 and h2 through h6 give 20. "so", "boxTtl" and "si" all give 35, and any string not
     * listed gives -1.
     */
    protected Integer getParagraphTyp(String parTypString, ParagraphPrimaryData paragraph) {
        return parTypString.equals("sb") ? 1 :
                parTypString.equals("qu") ? 10 :
                        parTypString.equals("st") ? 21 :
                                parTypString.equals("sa") ? 31 :
                                        parTypString.equals("so") ? 35 :
                                                parTypString.equals("boxTtl") ? 35 :
                                                        parTypString.equals("si") ? 35 :
                                                                parTypString.equals("ss") ? 20 :
                                                                        parTypString.equals("sd") ? 20 :
                                                                                parTypString.equals("sf") ? 34 :  // sf = footnote paragraph
                                                                                        parTypString.equals("fcc") ? 34 :  // fcc = chapter copyright
                                                                                                parTypString.equals("h1") ? 21 :
                                                                                                        (parTypString.length() == 2 && parTypString.startsWith("h")) ? 20 :
                                                                                                                parTypString.equals("sn") ? 50 :  // sn = paragraph number
                                                                                                                        parTypString.equals("sc") ? 32 :
                                                                                                                                parTypString.equals("shadedHeader treasures") ? 54 : // meeting program sections
                                                                                                                                        parTypString.equals("shadedHeader ministry") ? 53 :
                                                                                                                                                parTypString.equals("shadedHeader christianLiving") ? 55 :
                                                                                                                                                        -1;
    }

    @Override
    protected ParsingData onOutOfParagraphTag(BaseReadXml xmlParser, ParsingData parsData) {
        // Section state is updated before the base class handles the tag.
        analyseSectionData(xmlParser, parsData);
        return super.onOutOfParagraphTag(xmlParser, parsData);
    }

    protected ParsingData analyseSectionData(BaseReadXml xmlParser, ParsingData parsData) {
        String tagName = xmlParser.getName();
        String classString = xmlParser.getAttribute("class");
        SectionData sectionData = getParsSectionData(parsData);

        // Class "section" clears the active section. An h2 whose class starts with "shadedHeader"
        // selects a section by substring, testing "ministry" first. Any other class leaves the
        // active section unchanged.
        if (classString != null) {
            if ("section".equals(classString))
                sectionData.setActiveSection(-1);  // -1 = none
            else if (tagName.equals("h2") && classString.startsWith("shadedHeader"))
                if (classString.contains("ministry"))
                    sectionData.setActiveSection(SectionData.MWB_PROGR_MINISTRY);
                else if (classString.contains("treasures"))
                    sectionData.setActiveSection(SectionData.MWB_PROGR_TREASURES);
                else if (classString.contains("christianLiving"))
                    sectionData.setActiveSection(SectionData.MWB_PROGR_LIVING);
        }
        return parsData;
    }

    @Override
    protected ParsingData parseUnknownTag(BaseReadXml xmlParser, ParsingData parsData) throws XmlPullParserException, IOException {
        String tagName = xmlParser.getName();
        ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsData);

        if (tagName.equals("sup")) {
            // A sup met while the paragraph has no number yet supplies that number.
            if (paragraph.getParagraphNumber() < 0) {
                // internal paragraph number, use as paragraph number
                try {
                    // The text length is taken before parsing, so the -2 style covers exactly the
                    // text the sup added; " 12 " is trimmed and becomes number 12.
                    int startIndex = paragraph.getParagraphText().length();
                    parsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
                    String number = parsData.getText();
                    paragraph.addStyle(-2, startIndex, paragraph.getParagraphText().length());
                    paragraph.setParagraphNumber(Integer.parseInt(number.trim()));
                    Debug.print("ParagraphInternalNumber found " + paragraph.getParagraphNumber());
                } catch (NumberFormatException e) {
                    // The style has already been added at this point, but the paragraph number
                    // stays negative.
                    Debug.print("ParagraphInternalNumber not parseable, skip " + e);
                }
            } else {
                parsData = parseParagraphContent(xmlParser, parsData);
            }
            xmlParser.requireEndTag("sup");
        } else if (tagName.equals("span") && "pageNum".equals(xmlParser.getAttribute("class"))) {
            parsData = parsePrintIssuePageLayoutTag(xmlParser, parsData);
            xmlParser.requireEndTag("span");
        } else if (tagName.equals("span") && "ni".equals(xmlParser.getAttribute("class"))) {
            // Each pass parses one content piece and records its newly appended text as a
            // citation. The key "dummy" plus the start offset (for example "dummy57") keeps one
            // key per text position.
            while (xmlParser.getEventType() != XmlPullParser.END_TAG) {
                int startTextLength = paragraph.getParagraphText().length();
                parsData = parseParagraphContent(xmlParser, parsData);
                // add citation to the bookLink data.
                BookLink citaLink = new BookLinkPublicationCitate(paragraph.getParagraphText().substring(startTextLength));
                // As there is no link part, there is no content to bind the bookLink data to. Workaround: create virtual bookLinkId
                String dummyBookLinkId = "dummy" + startTextLength;
                paragraph.addBookLink(dummyBookLinkId, citaLink);
            }
            xmlParser.requireEndTag("span");
        } else if (tagName.equals("span") && "hl".equals(xmlParser.getAttribute("class"))) {
            // Forces type 34 whatever type the paragraph already had.
            paragraph.setContentType(34);
            parsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
            xmlParser.requireEndTag("span");
        } else {
            // parse the content of other tags (e.g. table and cell tags) like normal paragraph content
            while (xmlParser.getEventType() != XmlPullParser.END_TAG) {
                parsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
            }
            xmlParser.requireEndTag(tagName);
        }
        return parsData;
    }

    @Override
    protected ParsingData parseLink(BaseReadXml xmlParser, ParsingData parsData) throws XmlPullParserException, IOException {
        xmlParser.requireStartTag("a");
        String href = xmlParser.getAttribute("href");

        ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsData);

        // Bible links are resolved by an HTTP redirect lookup on wol.jw.org, and the link key
        // comes from the redirect URL. Any exception during decoding, including the forced
        // ParseException on a null result, falls back to parseBibleLink. If that fallback throws
        // XmlPullParserException, a BookLinkDummy is stored under the same key.
        if (href != null && href.contains("/bc/")) {
            String redirectUlr = HttpConnection.getRedirectUrl("http://wol.jw.org" + href);
            String bookLinkIdKey = extractBibleKeyLink(redirectUlr);

            try {
                BookLinkBible bookLink = decodeBibleUrl(redirectUlr);
                Debug.print("extracted bibleBookLink " + bookLink);
                if (bookLink == null) {
                    // link to bible found, but not decodable. try old way
                    throw new ParseException("BibleUrlDecode hasnt worked, try old style " + href, -2);
                } else {
                    ParsingData innerLinkParsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
                    String linkText = innerLinkParsData.getText();

                    // The link text is parsed into a child ParsingData and then copied into the
                    // caller's data.
                    parsData.addText(linkText);
                    paragraph.addBookLink(bookLinkIdKey, bookLink);
                }
            } catch (Exception e) {
                Debug.print("parseBibleLink the old (slow) way because '" + e.getMessage() + "'");
                if (Debug.isDeveloperMode()) {
                    MainActivity.showUiMessage("parseBibleLink the old (slow) way because '" + e.getMessage() + "'");
                }
                try {
                    parsData = parseBibleLink(xmlParser, parsData);
                } catch (XmlPullParserException f) {
                    // still invalid, handle it as broken link
                    paragraph.addBookLink(bookLinkIdKey, new BookLinkDummy());
                }
            }
        } else {
            // class "fn" or "en" marks a footnote link
            String classAttr = xmlParser.getAttribute("class");
            // A link with a class always has its content parsed, and "fn" or "en" also counts a
            // footnote. A link without a class goes through onLinkParseError, which logs it and
            // still parses the content.
            if (classAttr != null) {
                if (classAttr.equals("fn") || classAttr.equals("en")) {
                    paragraph.FootnoteCount += 1;
                    Debug.print("FootnoteCount " + paragraph.FootnoteCount);
                }
                parsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
            } else {
                parsData = onLinkParseError(xmlParser, new ParsingData(parsData));
            }
        }
        // Every branch must leave the pull parser at the closing a tag.
        xmlParser.requireEndTag("a");
        return parsData;
    }

    protected ParsingData onLinkParseError(BaseReadXml xmlParser, ParsingData parsData) throws XmlPullParserException, IOException {
        Debug.printError("link skipped " + xmlParser.getPositionDescription());
        parsData = parseParagraphContent(xmlParser, parsData);
        return parsData;
    }

    protected ParsingData parseBibleLink(BaseReadXml xmlParser, ParsingData parsData) throws XmlPullParserException, IOException {
        return parseBibleLink(xmlParser, parsData, null);
    }

    /*
     * uses old way of creating bible link
     */
    protected ParsingData parseBibleLink(BaseReadXml xmlParser, ParsingData parsData, String onErrorAlternateData) throws XmlPullParserException, IOException {
        ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsData);
        // Start and end text positions bracket the parsed link text; the BookLinkList covers that
        // range.
        int linkStartPos = paragraph.getParagraphText().length();
        ParsingData linkParsingData = parseParagraphContent(xmlParser, new ParsingData(parsData));
        String linkText = linkParsingData.getText();

        BookLinkList bookLinkList;
        try {
            // The parser is created once and then restarted with each new link text.
            if (bibleStringParser == null) {
                bibleStringParser = new BibleStringParser(linkText, getLocale());
            } else {
                bibleStringParser.restartParser(linkText, true);
            }
            bookLinkList = bibleStringParser.getResultAsBookLinkList(new BookLinkList(linkStartPos, paragraph.getParagraphText().length()));
        } catch (BaseStringParser.BaseStringParseException e) {
            bookLinkList = onBibleLinkParseError(paragraph, linkText, linkStartPos, onErrorAlternateData);
        }

        // Only the first entry is used. A dummy entry, which onBibleLinkParseError always
        // produces, raises XmlPullParserException so that parseLink can store a BookLinkDummy.
        if (bookLinkList.size() > 0) {
            BookLink bookLink = bookLinkList.valueAt(0);
            if (bookLink instanceof BookLinkDummy)
                throw new XmlPullParserException("Link not decoded, only got dummy");
            BookLinkBible bookLinkBible = (BookLinkBible) bookLinkList.valueAt(0);
            paragraph.addBookLink(bookLinkBible.getBookLinkIdentKey(), bookLink);
        }
        // Returns the child ParsingData holding the link text, which parseLink then uses as its
        // own data.
        return linkParsingData;
    }

    /**
     * Builds a list holding a single dummy that spans the link's text range; onErrorAlternateData
     * is not read here.
     */
    protected BookLinkList onBibleLinkParseError(ParagraphPrimaryData paragraph, String linkText, int linkStartPos, String onErrorAlternateData) {
        BookLinkList bookLinkList;
        bookLinkList = new BookLinkList(linkStartPos, paragraph.getParagraphText().length());
        bookLinkList.add(new BookLinkDummy("link could not be found"));
        Debug.printError("biblelink parse error '" + linkText + "' create dummy");
        return bookLinkList;
    }

    @Override
    protected void parseImage(BaseReadXml xmlParser, ChapterCreator chapter, ParagraphPrimaryData paragraph) throws XmlPullParserException, IOException {
        String src = null;
        String imgCaption = null;
        // only 1 level since we are already on parent tag
        for (int depth = 1; depth > 0; ) {
            xmlParser.nextTagOrText();
            String curTagName = xmlParser.getName();
            int tagEvent = xmlParser.getEventType();

            if (tagEvent == XmlPullParser.END_TAG) {
                depth--;
                continue;
            } else if (tagEvent == XmlPullParser.START_TAG) {
                if (curTagName.equals("img")) {
                    src = xmlParser.getAttribute("src");
                    skipTag(xmlParser);
                    continue;
                } else if (curTagName.equals("div") && "figcaption".equals(xmlParser.getAttribute("class"))) {
                    imgCaption = skipTag(xmlParser);
                    continue;
                }
                depth++;
            }
        }
        // Only an image with a src is recorded. paragraphId stays -1 when there is no paragraph or
        // the id lookup throws.
        if (src != null) {
            MediaFileName++;
            int paragraphId = -1;
            if (paragraph != null) {
                try {
                    paragraphId = chapter.getParagraphId(paragraph);
                } catch (Exception e) {
                    // paragraphId still -1
                }
            }
            Debug.printInfo("Image found " + src + "  paragraphId:" + paragraphId);
            chapter.addMediaData("http://wol.jw.org" + src, Integer.toString(MediaFileName) + ".jpg", imgCaption, paragraphId, getWorkerWebDownload());
        }
    }

    protected ParsingData parsePrintIssuePageLayoutTag(BaseReadXml xmlParser, ParsingData parsData) throws XmlPullParserException, IOException {

        try {
            ParagraphPrimaryData paragraph = getParsParagraph(parsData);
            // A missing or non-numeric data-no throws NumberFormatException; nothing is recorded
            // and the span content is not parsed here.
            Integer pageNumber = Integer.parseInt(xmlParser.getAttribute("data-no"));
            ChapterCreator chapter = getParsChapter(parsData);
            Integer paragraphId = chapter.getParagraphId(paragraph);
            Integer pragraphIntNumber = paragraph.getParagraphNumber();
            // The current text length marks where inside the paragraph the printed page break
            // falls.
            int textPosition = paragraph.getParagraphText().length();

            Debug.printError("pagelayout found " + pageNumber + " ");
            chapter.addPrintIssuePageData(pageNumber, paragraphId, pragraphIntNumber, textPosition);
            parsData = parseParagraphContent(xmlParser, new ParsingData(parsData));
        } catch (NumberFormatException e) {
            Debug.print("pageNumber not parseable " + xmlParser.getAttribute("data-no"));
        } catch (IOException e) {
            Debug.printException(e);
            // IOException is logged and rethrown so that the whole parse stops.
            throw e;
        }
        return parsData;
    }

    @Override
    protected ParagraphPrimaryData startNewParagraph(int paragraphNumber, ParsingData parsData) {
        // reset the data the bibleStringParser remembered from the previous paragraph
        if (bibleStringParser != null)
            bibleStringParser.resetLastFoundData();
        return super.startNewParagraph(paragraphNumber, parsData);
    }

    // all the following methods will be used to analyse URLs

    public static String extractBibleKeyLink(String bibleHref) {
        // Skips past "lp-" and returns everything after the next slash: "/x/lp-e/a/b" gives "a/b".
        // Without "lp-", the search for the slash starts at index 2.
        int bookPos = bibleHref.indexOf("lp-") + 3;
        String bcKeyLink = bibleHref.substring(bibleHref.indexOf('/', bookPos) + 1);
        return bcKeyLink;
    }

    public static Locale extractLocale(String href) throws XmlPullParserException {
        int langStart;
        int langEnd;
        if ((langStart = href.indexOf("org/")) < 0) {
            if (href.charAt(0) == '/' && href.indexOf("/wol/") >= 0)
                langEnd = 1;
            else
                throw new XmlPullParserException("not detectable");
        } else {
            langEnd = langStart + 4;
        }
        return new Locale(href.substring(langEnd, langEnd = href.indexOf('/', langEnd)));
    }

    public static String extractChapterKeyLink(String url) {
        // Returns the text after the last slash, or the whole string when there is no slash.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String extractChapterKey(String url) {
        String key = extractChapterKeyLink(url);
        {
            // Cuts at '#' first, otherwise at '?': "x/123#h=5" gives "123".
            int sharpPos = key.indexOf('#');
            if (sharpPos >= 0) {
                key = key.substring(0, sharpPos);
            } else {
                int pos = key.indexOf('?');
                if (pos >= 0) {
                    key = key.substring(0, pos);
                } else {
                    pos = key.indexOf('/');
                    if (pos > 0) {
                        key = key.substring(0, pos);
                    }
                }
            }
        }
        return key;
    }

    public static String extractParagraphData(String url) {
        String paragraphData;
        // Returns the text after "#h=" ("…#h=3:0-5:0" gives "3:0-5:0"), or an empty string when
        // the marker is absent.
        int paragraphStartPos = url.indexOf("#h=");
        if (paragraphStartPos < 0)
            paragraphData = "";
        else
            paragraphData = url.substring(paragraphStartPos + 3);
        return paragraphData;
    }

    /**
     * Tracks which meeting-program section the parse is in. The value is 0 until first set and -1
     * after a "section" class.
     */
    class SectionData {
        public static final int MWB_PROGR_TREASURES = 1000;
        public static final int MWB_PROGR_MINISTRY = 1001;
        public static final int MWB_PROGR_LIVING = 1002;
        public static final int WT_INDEX = 1003;
        int mActiveSectionType;

        public SectionData() {
        }

        public void setActiveSection(int type) {
            System.out.println("new section " + type);
            mActiveSectionType = type;
        }

        public int getActiveSection() {
            return mActiveSectionType;
        }

        /**
         * Only in the living section are links non-inline, and only when the chapter key starts
         * with "110" and is not a song book. For example, key "110x" that is not a song book
         * returns false; every other case returns true.
         */
        public boolean isInlinePublicationLink(String url) {
            boolean inline = true;
            int section = getActiveSection();
            System.out.println("isInlinePublicationLink " + section);
            if (section == MWB_PROGR_LIVING) {
                String chapterKey = extractChapterKey(url);
                if (chapterKey.startsWith("110") && !CacheBook.isSongBook(chapterKey)) // in the living section, only songs stay inline
                    inline = false;
            }
            return inline;
        }
    }
}
