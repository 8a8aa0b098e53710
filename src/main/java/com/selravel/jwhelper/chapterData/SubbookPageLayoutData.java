/*
 * Finds where a page of a subbook starts by reading the chapter index XML for a book, subbook and
 * locale, and turns each entry of the matching page into a chapter link. findPageStartPosition
 * walks the indexFile, pageLayout, page and item elements with a pull parser. When a paragraph
 * number is asked for, it calls findParagraphIdByParagraphNumber, which loads the chapter text and
 * counts paragraphs from the item's paragraph key onward to find the real key. The finally block
 * closes the parser on every path.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.ChapterCache;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.data.ChapterIdentificationByName;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * Class to read out subbook page layout from indexFile
 */
public class SubbookPageLayoutData {
    
    /**
     * Returns null when there is no pageLayout, no page id matches, or the matching page has no
     * complete item. Otherwise it returns one link per complete item, in file order. Parsing stops
     * at the first page whose id matches, so a later page with the same id is never read.
     */
    public BookLinkList findPageStartPosition(String pBook,
            String pSubbook, int pPage, int pParagraph, Locale pLocale) throws XmlPullParserException, IOException {
        Debug.print("search for " + pSubbook + " " + pPage + " " + pParagraph);
        // Declared outside the try so the finally block closes the parser only when it was
        // created; a failure while building the path leaves it null.
        ReadXML readIndex = null;
        BookLinkList result = null;
        try {
            String fileName = ReaderWriterRoutines.getFilePath_ChapterIndex(pBook, pSubbook, pLocale);
            readIndex = new ReadXML(fileName);
            readIndex.startXmlParse("indexFile");
            // Each loop level ends when nextTag reaches the end tag of the element it iterates, so
            // every branch must consume its child fully, with nextText or skip, to keep the
            // nesting in step.
            while (readIndex.nextTag() != XmlPullParser.END_TAG) {
                String tagName = readIndex.getName();
                if (tagName.equals("pageLayout")) {
                    while (readIndex.nextTag() != XmlPullParser.END_TAG) {
                        readIndex.requireStartTag("page");
                        if (pPage == readIndex.getAttributeAsInteger("id")) {
                            while (readIndex.nextTag() != XmlPullParser.END_TAG) {
                                readIndex.requireStartTag("item");
                                String chapter = null;
                                Integer paragraphKey = null;
                                Integer paragraphNumber = null;
                                // Reads the children of one item in any order; chapter, par and
                                // startPos can appear in any sequence, and other children are
                                // skipped.
                                while (readIndex.nextTag() != XmlPullParser.END_TAG) {
                                    tagName = readIndex.getName();
                                    if (tagName.equals("chapter")) {
                                        chapter =  readIndex.nextText();
                                    } else if (tagName.equals("par")) {
                                        // Only the id attribute of par is used; skip consumes the
                                        // rest of the element so the loop continues at its next
                                        // sibling.
                                        paragraphKey = readIndex.getAttributeAsInteger("id");
                                        readIndex.skip();
                                    } else if (tagName.equals("startPos")) {
                                        // A non-numeric startPos throws NumberFormatException out
                                        // of the method. The value only marks the item as complete
                                        // below and is not passed into the link.
                                        paragraphNumber = Integer.parseInt(readIndex.nextText());
                                    } else {
                                        readIndex.skip();
                                    }
                                }
                                readIndex.requireEndTag("item");
                                // Items missing any of the three values are dropped without
                                // notice.
                                if (chapter != null && paragraphKey != null && paragraphNumber != null) {
                                    
                                    // When a paragraph is asked for, the item's par id becomes the
                                    // starting point of the search and is replaced by the key
                                    // found. A miss becomes -1, so the link below spans -1 to 0.
                                    if (pParagraph > 0) {
                                        paragraphKey = findParagraphIdByParagraphNumber(pBook, pSubbook, chapter, pParagraph, paragraphKey, pLocale);
                                        if (paragraphKey == null) {
                                            paragraphKey = -1;
                                        }
                                    }
                                    if (result == null) {
                                        // Created lazily so that a null result still means no
                                        // usable item was found.
                                        result = new BookLinkList(0, 0);
                                    }
                                    // The link covers a single paragraph, from paragraphKey to
                                    // paragraphKey + 1; for example, key 12 gives 12 to 13.
                                    BookLinkPublicationCitate bookLink = new BookLinkPublicationCitate(chapter, paragraphKey, paragraphKey + 1, pLocale);
                                    result.add(bookLink);
                                }
                            }
                            readIndex.requireEndTag("page");
                            // Returns right after the matching page, so the outer loops and the
                            // pageLayout end check are not reached.
                            return result;
                        } else {
                            readIndex.skip();
                        }
                    }
                    readIndex.requireEndTag("pageLayout");
                } else {
                    // nothing, ignore
                    readIndex.skip();
                }
            }
            //not found
            return result;
        } finally {
            if (readIndex != null) {
                readIndex.closeParser();
            }
        }
    }
    
    /**
     * Return the key of a paragraph in this chapter or null if paragraph not found
     * 
     * @param pChapter Name of the chapter
     * @return Paragraphkey for paragraphnumber
     */
    public static Integer findParagraphIdByParagraphNumber(String pBook, String pSubBook, String pChapter, Integer pParagraphNumber, Integer pStartFromParagraphKey, final Locale locale) {
        // Every exception inside, including a failed chapter load, is swallowed by the catch below
        // and gives a null result, the same as a paragraph that is not found.
        try {
            ChapterCache cache = MainActivity.getMainChapterCache();
            if (!cache.getLocale().equals(locale)) {
                new ChapterCache(locale);
            }

            // Receives the chapter's paragraphs keyed by paragraph key; its creator makes an empty
            // ParagraphPrimaryData for each entry read.
            ItemCreatorList<Integer, ParagraphPrimaryData> paragraphs = new ItemCreatorList<Integer, ParagraphPrimaryData>() {

                @Override
                protected ItemCreator<ParagraphPrimaryData> getItemCreator() {
                    return new ItemCreator<ParagraphPrimaryData>() {
    
                        @Override
                        public ParagraphPrimaryData createItem(Object K) {
                            return new ParagraphPrimaryData();
                        }
    
                    };
                }
                
            };

            final String chapterName = pChapter;
            // Only the locale and the chapter name are filled in; every other getter of this
            // identity returns null.
            ChapterIdentificationByName chapterID = new ChapterIdentificationByName() {

                @Override
                public BaseDataInterface getMetaData() {
                    return null;
                }

                @Override
                public Locale getLocale() {
                    return locale;
                }

                @Override
                public InternalNameListener.SubBookListener getSubBook() {
                    return null;
                }

                @Override
                public InternalNameListener.BookListener getBook() {
                    return null;
                }

                @Override
                public String getChapterName() {
                    return chapterName;
                }

                @Override
                public Chapter getChapter() {
                    return null;
                }
            };
            // load data
            ChapterTextContent.loadChapterText(paragraphs, chapterID);

            // The search starts at the position of pStartFromParagraphKey in the loaded list, or
            // at the first paragraph when no start key is given.
            Integer startPos = 0;
            if (pStartFromParagraphKey != null) {
                startPos = paragraphs.indexOfKey(pStartFromParagraphKey);
            }
            // Counts only unnumbered text paragraphs from the start position, so the count is
            // relative to the start key, not to the chapter.
            int paragraphCount = 0;
            for (int i = startPos; i < paragraphs.size(); i++) {
                int paragraphKey = paragraphs.keyAt(i);
                ParagraphPrimaryData paragraph = paragraphs.get(paragraphKey);
                // content type 1 is paragraph text
                if (paragraph.getContentType() == 1) {
                    // count_par == "true" or paragraphCount, we cant differentiate if intNum is == number of !count_par parts
                    // or if it is the count_par parts
                    Debug.print("found parText "+paragraph.getParagraphNumber() + " " + paragraphCount);
                    // A paragraph with its own number is matched by that number and does not
                    // advance the count. For example, asking for 3 from a start where the text
                    // paragraphs are the unnumbered keys 40, 41 and 42 returns 42; if 41 carried
                    // number 7 instead, the count reaches only 2 and the search goes on.
                    if (paragraph.getParagraphNumber() > -1) {// is count_par ==true?
                        if (pParagraphNumber == paragraph.getParagraphNumber()) {
                            Debug.print("found by intNum " + paragraphKey);
                            return paragraphKey;
                        }
                    } else {
                        paragraphCount++;
                        if (paragraphCount == pParagraphNumber) {
                            Debug.print("found by count " + paragraphKey);
                            return paragraphKey;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // catch exception, not found or error or so.
        }
        // Reached when the list runs out without a match, or after any exception.
        return null;
    }
    
}
