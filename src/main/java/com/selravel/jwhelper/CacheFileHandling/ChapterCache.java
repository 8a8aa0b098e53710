/*
 * Keeps the book metadata of one locale, read from the stored publication list, and builds book
 * objects from it. It also offers static helpers that sort chapters into types by sub-book name or
 * by numeric chapter key. The constructor fills the list once. A list file written by an app
 * version below the required level is replaced by one placeholder entry. Otherwise the file is
 * parsed and an optional "km_epub" entry is merged in. bookCreator later looks books up in that
 * list. getPublicationType(String) reuses the key ranges of getBibleSubType.
 */
package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.ChapterIdentificationByKeyAndSubBook;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Cache of the books of one locale, based on the stored list of available publications.
 * It also provides helpers to detect the publication type of a chapter.
 */
public class ChapterCache extends LibraryCache {
    public static class CacheChapter extends BaseCacheChapter {

        public CacheChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener parentData,  LibraryInterface.ChapterPicker chapterPicker) {
            super(chapterMetaData, parentData, chapterPicker);
        }
    }

    public static class CacheMetaData extends MetaData {
        public CacheMetaData(String chapterName) {
            super(chapterName);
        }
    }

    /**
     * Publication type for wol book contents
     */
    public static final int PUB_TYPE_WT_STUDY = 1;
    public static final int PUB_TYPE_WT_PUBLIC = 2;
    public static final int PUB_TYPE_WT_STUDY_SIMPLYFIED = 3;
    public static final int PUB_TYPE_INDEX = 4;
    public static final int PUB_TYPE_BIBLE = 5;
    public static final int PUB_TYPE_BIBLE_NWT1984 = 6;
    public static final int PUB_TYPE_BIBLE_NWT2013 = 7;
    public static final int PUB_TYPE_BIBLE_NWT2017STUDY = 8;
    public static final int PUB_TYPE_BIBLE_INTERLINEAR = 9;
    public static final int PUB_TYPE_BIBLE_BYINGTON = 10;
    /**
     * Returned when no rule matches. getPublicationType for a chapter identification can also
     * return -2 and -3, which have no constant.
     */
    public static final int PUB_TYPE_UNKNOWN = -1;

    /**
     * Used only with the "_epub" suffix, giving the internal name "km_epub" of the extra book
     * added by addBonusBooks.
     */
    public static final String KM_BOOKNAME = "km";
    public static final String BOOKNAME_BIBLE = "bible";

    /**
     * This is a fake entry, will be used to show a hint if download of a new list
     * of available publications is required
     */
    static final String DUMMY_BOOK_NAME = "dummyBookName";
    /**
     * @param locale
     * @throws LibraryException if the list of available publications could not be read
     */
    public ChapterCache(Locale locale) throws LibraryException {
        super(locale);

        // A list written by an app version below this level is not parsed. The cache then holds
        // only the placeholder entry, so a reload can be offered.
        int appLevelRequired = 195;
        String filePath = ReaderWriterRoutines.getFilePath_BookIndex(getLocale());
        if(new File(filePath).exists()) {
            try {
                // A failure to read the version is ignored here. If the file is unusable, the
                // parse below fails and raises LibraryException(100).
                int appVersionFileCreated = CacheFileRoutines.getAppVersionFileCreated(filePath);
                if(appVersionFileCreated < appLevelRequired) {
                    Debug.printError("List of available publications of " + locale.getLanguage() + " not compatible with app version, force reload...");
                    mBookMetaData = new ArrayList();
                    CacheMetaData dummyName = new CacheMetaData(DUMMY_BOOK_NAME);
                    dummyName.setPrintableName("Publicationlist not available");
                    mBookMetaData.add(dummyName);
                    // Returning here skips both parsing and addBonusBooks, so the list holds
                    // exactly one entry and no exception is thrown.
                    return;
                }
            } catch (IOException e) {
                // ignore, reading the booklist below will throw for the caller if the file is unusable
            }
        }

        try {
            mBookMetaData = CacheFileRoutines.getBookData(getLocale());
            // A null or empty list is treated like a missing file, so it reaches the same handler
            // and error code 100.
            if(mBookMetaData == null || mBookMetaData.size() == 0) {
                throw new IOException("Booklist is empty");
            }
            Debug.printError("found cached books " + mBookMetaData);
            addBonusBooks(mBookMetaData);
        } catch (XmlPullParserException e) {
            Debug.printError("Booklist parse error, need to reload!");
            throw new LibraryException(100);
        } catch (IOException e) {
            Debug.printError("No booklist found, need to reload!");
            throw new LibraryException(100);
        }
    }

    /**
     * Adds the "km_epub" entry only when its sub-book index file exists for this locale. It then
     * sorts the whole list by the entries' natural order. Without the file the list is left
     * untouched.
     */
    protected void addBonusBooks(ArrayList<CacheMetaData> baseBookList) {
        String bookFile = ReaderWriterRoutines.getFilePath_SubBookIndex(KM_BOOKNAME+"_epub" , getLocale());
        if(new File(bookFile).exists()) {
            CacheMetaData bookKmPdf = new CacheMetaData(KM_BOOKNAME+"_epub");
            bookKmPdf.setPrintableName(getStringRes(R.string.wol_maincategory_kingdomministry) + "_epub");
            baseBookList.add(bookKmPdf);
            Collections.sort(baseBookList);
        }
    }

    /**
     * @param bookName
     * @return the book
     */
    @Override
    public CacheBook getBook(String bookName) throws LibraryException {
        return (CacheBook) super.getBook(bookName);
    }

    @Override
    public CacheSubBook getSubBook(String bookName, String subBook) throws LibraryException {
        return (CacheSubBook) super.getSubBook(bookName, subBook);
    }

    /**
     * Return simple cachedBookData instance
     * @param index
     * @return
     */
    public BaseDataInterface getBookItemData(int index) {
        // No bounds check: an index outside 0..size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return mBookMetaData.get(index);
    }

    public static boolean isSimplyfiedLocale(Locale locale) {
        // Only the language is compared, so en_US and en_GB both count as simplified.
        return locale.getLanguage().equals("en");
    }

    @Override
    protected BaseCacheBook bookCreator(String bookName) throws LibraryException {
        BaseCacheBook cacheBook;
        Debug.printError("Book " + bookName + " not in cache, load from flash...");
        // The bible is built from new metadata with a localized name and is never looked up in the
        // list.
        if(bookName.equals(BOOKNAME_BIBLE)) {
            CacheMetaData bibleMeta = new CacheMetaData(bookName);
            bibleMeta.setPrintableName(getStringRes(R.string.wol_label_nwt));
            cacheBook = new CacheBook(bibleMeta, this);
        } else {
            cacheBook = null;
            // Linear search by internal name; the first match wins. No match leads to
            // LibraryException(101).
            for(CacheMetaData data: mBookMetaData) {
                if(data.getInternalNameString().equals(bookName)) {
                    cacheBook = new CacheBook(data, this);
                    break;
                }
            }
            if(cacheBook == null) {
                throw new LibraryException(101);
            }
        }
        return cacheBook;
    }

    /**
     * Do test if this is a Wt Study/Public (also simplified english)
     * @param chapterIdent
     * @return one of the publicationtype constants, -2 if chapterIdent is null, -3 if subbook has no name
     */
    public static int getPublicationType(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
        // Checks run in order: a null ident gives -2, an ident of another class stays
        // PUB_TYPE_UNKNOWN, and a missing sub-book name gives -3.
        int result = PUB_TYPE_UNKNOWN;
        if(chapterIdent == null) {
            result = -2;
        } else {
            if(chapterIdent instanceof ChapterIdentificationByKeyAndSubBook) {
                String subBookName = ((ChapterIdentificationByKeyAndSubBook) chapterIdent).getSubBook().getSubBookName();
                Debug.print("test pubtype1 " + subBookName);
                if(subBookName == null) {
                    result = -3;
                } else {
                    // Example: "ws2015" gives PUB_TYPE_WT_STUDY_SIMPLYFIED. A bare "ws" or "w"
                    // fails, because an empty rest does not match [0-9]+. A name starting with
                    // neither stays PUB_TYPE_UNKNOWN.
                    if(subBookName.startsWith("ws") && subBookName.substring(2).matches("[0-9]+")) {
                        result = PUB_TYPE_WT_STUDY_SIMPLYFIED;
                    } else if(subBookName.startsWith("w") && subBookName.substring(1).matches("[0-9]+")) {
                        // Only the last two digits decide. "w201515" gives PUB_TYPE_WT_STUDY and
                        // "w201501" gives PUB_TYPE_WT_PUBLIC. Any other ending, such as "w201508",
                        // throws instead of returning PUB_TYPE_UNKNOWN.
                        if(subBookName.endsWith("15")) {
                            result = PUB_TYPE_WT_STUDY;
                        } else if(subBookName.endsWith("01")) {
                            result = PUB_TYPE_WT_PUBLIC;
                        } else {
                            throw new IllegalStateException("Publication type detect wt, subBookName invalid " + subBookName);
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Do test if this is an index or a bible chapter
     * @param chapterKey
     * @return the publications type
     */
    public static final int getPublicationType(String chapterKey) {
        int result = PUB_TYPE_UNKNOWN;
        // parseInt throws NumberFormatException for non-numeric keys and for keys above
        // Integer.MAX_VALUE.
        int chpKeyInt = Integer.parseInt(chapterKey);
        // Both bounds are exclusive, so 1200270000 itself is not an index key. Any bible sub type
        // found below collapses to PUB_TYPE_BIBLE.
        if(chpKeyInt > 1200270000 && chpKeyInt < 1300000000) {
            result = PUB_TYPE_INDEX;
        } else if(getBibleSubType(chapterKey) != PUB_TYPE_UNKNOWN) {
            result = PUB_TYPE_BIBLE;
        }
        return result;
    }

    /**
     * This will only return a valid (other then PUB_TYPE_UNKNOWN) value if the chapterKey is a bible type chapter
     * @param chapterKey
     * @return one of the pub type bible sub type constants
     */
    public static final int getBibleSubType(String chapterKey) {
        int result = PUB_TYPE_UNKNOWN;
        int chpKeyInt = Integer.parseInt(chapterKey);

        // Keys below 1001000000 or from 1102000000 up stay PUB_TYPE_UNKNOWN. The specific ranges
        // do not overlap, and any other key in between gives plain PUB_TYPE_BIBLE. Example:
        // 1001061200 lies in 1001061100..1001061270 and gives PUB_TYPE_BIBLE_NWT2013, while
        // 1001050000 gives PUB_TYPE_BIBLE.
        if(chpKeyInt >= 1001000000) {
            if(chpKeyInt >= 1001060000 && chpKeyInt <= 1001060116) {
                result = PUB_TYPE_BIBLE_NWT1984;
            } else if(chpKeyInt >= 1001070000 && chpKeyInt <= 1001072113) {
                result = PUB_TYPE_BIBLE_NWT2017STUDY;
            } else if(chpKeyInt >= 1001061100 && chpKeyInt <= 1001061270) {
                result = PUB_TYPE_BIBLE_NWT2013;
            } else if(chpKeyInt >= 1101985060 && chpKeyInt <= 1101985125) {
                result = PUB_TYPE_BIBLE_INTERLINEAR;
            } else if(chpKeyInt >= 1101972130 && chpKeyInt <= 1101972206) {
                result = PUB_TYPE_BIBLE_BYINGTON;
            } else if(chpKeyInt < 1102000000) {
                result = PUB_TYPE_BIBLE;
            }
        }
        return result;
    }


    public static String convertSimplyfied2Non(String chapterKey) {
        // Strips the leading "40" and so undoes convertNonSimplyfied2Simplyfied; "40123" becomes
        // "123". A key without that prefix throws IllegalStateException.
        if(!chapterKey.startsWith("40")) {
            throw new IllegalStateException("Not a simplyfied chapterkey");
        }
        return chapterKey.substring(2);
    }

    public static String convertNonSimplyfied2Simplyfied(String chapterKey) {
        // There is no check, so applying it twice gives "4040…", which convertSimplyfied2Non
        // strips only once.
        return "40" + chapterKey;
    }

}
