/*
 * Resolves publication references into link targets: a page and paragraph within a sub-book, a
 * chapter number and paragraph, or a free-text reference handed to WatchtowerPubStringParser. Page
 * lookups go through SubbookPageLayoutData.findPageStartPosition; for the Insight book, the volume
 * and page narrow which letter-named sub-books are tried, in order. Missing cache data is reported
 * as PubParseException with code 10.
 */
package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.SubbookPageLayoutData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class CacheFileSearch {


    public static BookLinkList searchPageParagraph(String bookName, String subBookName, int page, int paragraph, Locale locale) throws WatchtowerPubStringParser.PubParseException, XmlPullParserException
    {
        char startCh;
        char endCh;
        Debug.print("try to find chapter for book:" + bookName + " subBook:" + subBookName + " page:" + page);
        SubbookPageLayoutData metaData = new SubbookPageLayoutData();
        try {
            BookLinkList bookDataList = null;
            // The Insight book is split into letter sub-books: "it-1" covers A to J and any other
            // volume K to Z, and the start letter moves forward with the page (below 500, below
            // 1000, else). E.g. it-1 page 750 tries C through J.
            if (bookName.equals(WatchtowerPubStringParser.PubType.INSIGHT.getBookName(locale))) {
                if (subBookName.equals("it-1"))
                {
                    if (page < 500)
                    {
                        startCh = 'A';
                    } else if (page < 1000)
                    {
                        startCh = 'C';
                    } else startCh = 'G';
                    endCh = 'J';
                } else
                {
                    if (page < 500)
                    {
                        startCh = 'K';
                    } else if (page < 1000)
                    {
                        startCh = 'O';
                    } else startCh = 'S';
                    endCh = 'Z';
                }
                // Letters are tried in order until one returns a list; an IOException for a letter
                // only logs and the search continues.
                for (char ch = startCh; ch <= endCh; ch++) {
                    try {
                        bookDataList = metaData.findPageStartPosition(bookName, "" + ch, page, paragraph, locale);
                        if (bookDataList != null) {
                            break;
                        }
                    } catch (IOException e) {
                        Debug.print("searchPageParagraph, Insight-book character '" + ch + "' not in cache");
                    }
                }
                if (bookDataList == null) {
                    throw new WatchtowerPubStringParser.PubParseException(10, "insigt entry not found (page:" + page);
                }
            } else {
                bookDataList = metaData.findPageStartPosition(bookName, subBookName, page, paragraph, locale);
            }
            // An empty result is turned into null, so callers treat null as not found.
            if (bookDataList != null && bookDataList.size() != 0)
            {
                Debug.print("page found " + bookDataList);
            } else
            {
                bookDataList = null;
            }
            return bookDataList;
        } catch (IOException e) {
            throw new WatchtowerPubStringParser.PubParseException(10, "publication '" + subBookName + "' entry not in cache");
        }
    }

    /**
     * Finds the first chapter whose number equals chapterNumber (chapters without a number are
     * skipped), then the paragraph id inside it. chapterNumber is unboxed, so it must not be null.
     * No match or an XML error returns null, while an IO error throws PubParseException.
     */
    public static BookLinkPublicationCitate searchChapterNumberParagraph(String bookName, String subBookName, Integer chapterNumber, int paragraphNumber, Locale locale) throws WatchtowerPubStringParser.PubParseException
    {
        try {
            ArrayList<? extends MetaData> chapterList = CacheSubBook.getChapterData(bookName, subBookName, locale);
            for (int i = 0; i < chapterList.size(); i++) {
                Integer tempNum = chapterList.get(i).getNumber();
                if (tempNum != null && tempNum.intValue() == chapterNumber.intValue()) {
                    String chapterName = chapterList.get(i).getInternalNameString();
                    Integer startParagraph = SubbookPageLayoutData.findParagraphIdByParagraphNumber(bookName, subBookName, chapterName, paragraphNumber, null, locale);
                    if (startParagraph == null) {
                        // An unknown paragraph yields -1, giving the range -1 to 0.
                        startParagraph = -1;
                    } // todo add linklistDataStructur with more than one level (chapterName+paragraphID
                    return new BookLinkPublicationCitate(chapterName, startParagraph,  startParagraph + 1, locale); // todo what will that hightlighting do with rellative paragraphs from another chapter?
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new WatchtowerPubStringParser.PubParseException(10, "publication '" + subBookName + "' entry not in cache");
        }
        return null;
    }

    /**
     * Parsing is delegated completely to WatchtowerPubStringParser.
     */
    public static BookLinkList searchPublicationByString(String targetString, Locale locale) throws BaseStringParser.BaseStringParseException {
        WatchtowerPubStringParser pubParser = new WatchtowerPubStringParser(targetString, locale);
        return pubParser.getResultAsBookLinkList();
    }
}
