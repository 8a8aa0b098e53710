package com.selravel.wolbibledata;

import java.text.ParseException;

/**
 * This class assists to get the bible dataindex from a reference url (means a book with chapter and verses as meta data)<br>
 * This can be a link e.g. to www.jw.org.
 */
public class WolBibleLinkUrlParser<BookLinkClass> {
    private BibleData<BookLinkClass> mBibleData;
    private BibleData.BookLinkSetter<BookLinkClass> mBookLinkCreator;

    /**
     * @param bookLinkCreator creates the resulting objects, so this class has no dependency to specific BookLink classes.
     */
    public WolBibleLinkUrlParser(BibleData.DataFileChannel datafile, BibleData.BookLinkSetter<BookLinkClass> bookLinkCreator) {
        mBibleData = new BibleData<BookLinkClass>(datafile);
        mBookLinkCreator = bookLinkCreator;
    }

    private BibleData<BookLinkClass> getBibleData() {
        return mBibleData;
    }

    /**
     * Method expects the complete link (like from a browser url)
     * @param linkUrl a bible url like retrieved from address bar of a browser
     * @return returns the resulting BookLinkClass object that was created with given creator at class constructor, null on failure
     * @throws ParseException
     */
    public BookLinkClass parseLinkUrl(String linkUrl) throws ParseException {
        final String lookFor = "wol/b/";
        // Only the first "wol/b/" occurrence is used.
        int currentPos = linkUrl.indexOf(lookFor);
        if (currentPos < 0) {
            throw new ParseException("Unknown bible link url '" + linkUrl + "'", -1);
        }
        currentPos += lookFor.length();

        // skip the following path segments up to the bible book part
        int lookForParamIndex = 5;
        while (lookForParamIndex > 0) {
            if (currentPos < 0) {
                throw new ParseException("bible type not detected", currentPos);
            }
            currentPos = linkUrl.indexOf("/", currentPos + 1);
            lookForParamIndex--;
        }
        currentPos++;
        String cleannedBibleLink = linkUrl.substring(currentPos);
        System.out.println("bibleDataString " + cleannedBibleLink);
        String bibleBookString = cleannedBibleLink;

        currentPos = 0;
        int bookIndexEnd = bibleBookString.indexOf('/');
        // Book numbers in the link are 1-based, so book 43 becomes index 42.
        int bookIndexId = Integer.parseInt(bibleBookString.substring(currentPos, bookIndexEnd)) - 1;
        currentPos = bookIndexEnd + 1;
        int bookPregraph = bibleBookString.indexOf('#', currentPos);
        Integer.parseInt(bibleBookString.substring(currentPos, bookPregraph));

        currentPos = bibleBookString.indexOf("h=", bookPregraph) + "h=".length();
        String bookPositions = bibleBookString.substring(currentPos);
        currentPos = 0;
        // Example: "h=4:0-5:120" gives start paragraph 4 at position 0 and end paragraph 5 at
        // position 120. An end position of 0 means up to the last vers before the end paragraph.
        int paragraphStart = bookPositions.indexOf(':', currentPos);
        // Malformed numbers or separators throw NumberFormatException or
        // StringIndexOutOfBoundsException, not ParseException.
        int paragraphStartVal = Integer.parseInt(bookPositions.substring(currentPos, paragraphStart));
        currentPos = paragraphStart + 1;
        int posStart = bookPositions.indexOf('-', currentPos);
        int posStartVal = Integer.parseInt(bookPositions.substring(currentPos, posStart));
        currentPos = posStart + 1;
        int paragraphEnd = bookPositions.indexOf(':', currentPos);
        int paragraphEndVal = Integer.parseInt(bookPositions.substring(currentPos, paragraphEnd));
        currentPos = paragraphEnd + 1;
        int posEndVal = Integer.parseInt(bookPositions.substring(currentPos));

        BookLinkClass bookLink = null;
        try {
            // for err handling see BibleData.getBiblePositionData and callee
            bookLink = getBibleData().getBookLink(bookIndexId, paragraphStartVal, posStartVal, paragraphEndVal, posEndVal, mBookLinkCreator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookLink;
    }
}
