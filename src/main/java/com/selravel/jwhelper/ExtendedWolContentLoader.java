/*
 * Extends the WOL loader for links the base parser cannot read. onLinkParseError sends hrefs
 * containing '/pc/' to parsePublicationLink, which keeps the link text in the paragraph, resolves
 * the link to its redirect target through helperConnection and derives a chapter key from that
 * target. A link to another chapter then becomes publication book links parsed from the link text.
 * In paragraphs of type 51 or 52 (classes 'sm' and 'sw') it becomes instead a citation whose
 * content loadPublicationCitate fetches with the extractor. closeLoader releases the helper
 * connection before the base cleanup.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

/**
 * handles extended link data (publication links and citations)
 */
public class ExtendedWolContentLoader extends WolContentLoader {
    WatchtowerPubStringParser pubStringParser;
    HttpConnection httpConnection = new HttpConnection();
    //extra http connection, for requesting redirect...
    HttpConnection helperConnection = new HttpConnection();
    /**
     * Fetches the linked chapter content for citations in loadPublicationCitate.
     */
    WolContentExtractor extractor = new WolContentExtractor();

    public ExtendedWolContentLoader(ChapterWriter chapterWriter) {
        super(chapterWriter);
    }

    @Override
    protected Integer getParagraphTyp(String parTypString, Paragraph paragraph) {
        // These two classes mark the paragraph types for which parsePublicationLink loads the
        // linked content as a citation instead of a book link.
        if (parTypString.equals("sm")) {
            return 51;
        } else if (parTypString.equals("sw")) {
            return 52;
        } else {
            return super.getParagraphTyp(parTypString, paragraph);
        }
    }

    @Override
    public void closeLoader() {
        if (helperConnection != null) {
            // This class owns the helper connection, so it is closed here before the base class
            // cleanup runs.
            helperConnection.close();
        }
        super.closeLoader();
    }

    /**
     * special handling for links the default parser could not handle
     * @param parser parser positioned at the link
     * @param parsingData current parsing data
     * @return resulting parsing data
     */
    @Override
    protected ParsingData onLinkParseError(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        String link = parser.getAttribute("href");
        ParsingData data;
        // parsePublicationLink parses the link's content up to its end tag, which is then required
        // here.
        if (link.contains("/pc/")) {
            data = parsePublicationLink(link, parser, parsingData);

            parser.requireEndTag("a");
        } else {
            Debug.printError("link skipped " + parser.getPositionDescription());

            // Any other link keeps its text as plain paragraph content with no link attached.
            data = parseParagraphContent(parser, parsingData);
        }
        return data;
    }

    /**
     * handle links to other publication documents (mainly from Wol)
     */
    protected ParsingData parsePublicationLink(String link, BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        Debug.print("parsePublicationLink "+link);
        // The link's start offset is the length of the base text before the link's content is
        // parsed into it.
        int linkPosStart = parsingData.baseText.length();
        ParsingData newParsingData = parseParagraphContent(parser, parsingData);
        Paragraph paragraph = newParsingData.activeParagraph;
        if (bibleStringParser != null) {
            bibleStringParser.resetLastFoundData();
        }

        try {
            // The relative link is resolved against wol.jw.org, and the redirect target, not the
            // link itself, supplies the chapter key.
            String redirect = helperConnection.getRedirectUrl("http://wol.jw.org" + link);
            Debug.print("DD extract citate out of " + redirect);
            String chapterKey = extractCitateKey(redirect);
            Debug.print("DD chapterkey " + chapterKey);

            Debug.print("DD paragraph.getParentChapter().getChapterKey() " + paragraph.getParentChapter().getChapterKey());
            // A link to the paragraph's own chapter adds nothing.
            if (!paragraph.getParentChapter().getChapterKey().equals(chapterKey)) {
                if (paragraph.getParagraphTyp() == 51 ||
                    paragraph.getParagraphTyp() == 52) {
                    // An IOException while loading the citation is only printed, and the paragraph
                    // keeps its text without a link.
                    try {
                        //load the linked content as publication citation
                        loadPublicationCitate(newParsingData, chapterKey, redirect);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //link to an other chapter, the string may be a publication link to parse
                    BookLinkList bookLinkList = null;
                    try {
                        if (pubStringParser == null) {
                            pubStringParser = new WatchtowerPubStringParser(newParsingData.baseText, paragraph.getParentChapter().getLocale());
                        } else {
                            pubStringParser.restartParser(newParsingData.baseText, true);
                        }
                        bookLinkList = pubStringParser.getResultAsBookLinkList();
                        if (bookLinkList != null && bookLinkList.size() > 0) {
                            Debug.printError("found pub link " + bookLinkList);
                            for (int i = 0; i < bookLinkList.size(); i++) {
                                BookLinkPublication bookLink = (BookLinkPublication) bookLinkList.get(i);
                                bookLink.setLinkTarget(2);
                                //set the wol link as chapter Key, override the parsed key
                                bookLink.setChapterKey(chapterKey);
                                bookLink.setPrintableCaption(newParsingData.baseText);
                            }
                        }
                    } catch (BaseStringParser.BaseStringParseException e) {
                        Debug.printError("Pub parse error "+e.getMessage());
                        // Only a PubParseException of type 10 falls back to a plain publication
                        // link built from the redirect key and the link text; other parse errors
                        // leave no link.
                        if ((e instanceof WatchtowerPubStringParser.PubParseException) && e.getType() == 10) {
                            //add not parseable pub links as plain link
                            bookLinkList = new BookLinkList();
                            bookLinkList.add(new BookLinkPublication(chapterKey, newParsingData.baseText));
                        }
                    }
                    // Any non-null list is stored under the next integer key of the group list. It
                    // spans from the link start to the current end of the paragraph text.
                    if (bookLinkList != null) {
                        bookLinkList.setSpanStartEnd(linkPosStart, paragraph.getParagraphText().length());
                        paragraph.getBookLinkGroupList().put(paragraph.getBookLinkGroupList().size(), bookLinkList);
                    }
                }
            }
        } catch (IOException e) {
            // A redirect failure is printed, and the parsed text is still returned.
            e.printStackTrace();
        }
        return newParsingData;
    }

    protected void loadPublicationCitate(ParsingData newParsingData, String chapterKey, String redirect) throws IOException, XmlPullParserException {
        Paragraph paragraph = newParsingData.activeParagraph;
        // Builds a Chapter that is not requested from the chapter writer, with the redirect's
        // chapter key and the paragraph's locale. The extractor fills it from the redirect URL,
        // and it is attached as a single-entry group with no span set.
        Chapter citateChapter = new Chapter(null, new LibraryCache.UncachedSubBook("dummy", "dummy", paragraph.getParentChapter().getLocale()));
        citateChapter.setChapterKey(chapterKey);
        BookLinkPublicationCitate pubCitate = new BookLinkPublicationCitate(citateChapter, newParsingData.baseText);
        extractor.getChapter(redirect, pubCitate.getCitateContent());
        //add as booklink group to paragraph, with extracted text as link text
        BookLinkList bookLinkList = new BookLinkList();
        bookLinkList.add(pubCitate);
        paragraph.getBookLinkGroupList().add(bookLinkList);
        Debug.print("AA extracted " + citateChapter.getUnsortedParagraphsCount());
    }
}
