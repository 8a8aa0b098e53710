/*
 * Keeps a per-locale library of books and reads index files into lists of chapter metadata. Books,
 * sub books and chapters are each built by an abstract creator method in a subclass. Once built,
 * they are remembered in lists of soft references (books) or weak references (sub books and
 * chapters). Each loadX method scans its list for a still-reachable entry with a matching name and
 * returns null when none is found. The createNewX methods build a fresh instance and add it to the
 * list, except at chapter level. getContentData turns an XML index file into a list of
 * CacheMetaData entries, one for each par element that has a path.
 */
package com.selravel.jwhelper.CacheFileHandling;

import android.content.res.Resources;

import com.selravel.jwhelper.ChapterData.Book;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.SubBook;
import com.selravel.jwhelper.ChapterData.SubBookMetaData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.WolContentLoaderBaseThread;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByName;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * The library contains all books. It checks, if a book was loaded before and opens it.
 * If it does not already exist, a new book is created.
 */
public abstract class LibraryCache extends Library {
    /**
     * List of all books, that were already opened. Will be checked, if a book was open before
     */
    protected ArrayList<SoftReference<BaseCacheBook>> mOpenedBooks = new ArrayList<>();
    /**
     * List of meta data of all books in this library
     */
    protected ArrayList<ChapterCache.CacheMetaData> mBookMetaData = new ArrayList<>();

    /**
     * Locale of this library; the constructor guarantees it is non-null, and books and sub books
     * take their locale from it.
     */
    final Locale mLocale;
    /**
     * Element name of the content list inside an index file; getContentData reads only this
     * top-level child and skips every other one.
     */
    public static final String XML_TAG_CONTENTLIST = "cntLst";

    /**
     * Rejects a null locale with IllegalStateException, so getLocale, getStringRes and
     * getResources never see null.
     */
    public LibraryCache(Locale pLocale) {
        if (pLocale == null)
            throw new IllegalStateException("locale is null");
        mLocale = pLocale;
    }

    /**
     * Parses the index file under the root element "indexFile"; each par inside cntLst becomes one
     * CacheMetaData entry. For example, a par with intNum="3", print "X" and path "a/b" yields an
     * entry with path "a/b", printable name "X" and number 3. XML and IO errors propagate to the
     * caller, and the parser is closed either way.
     */
    protected static ArrayList<ChapterCache.CacheMetaData> getContentData(String mediaFile4Read) throws XmlPullParserException, IOException {
        ArrayList<ChapterCache.CacheMetaData> contentData = new ArrayList<>();
        // Starts as null so the finally block can tell whether the reader was ever opened.
        ReadXML xml = null;
        try {
            xml = new ReadXML(mediaFile4Read);
            xml.startXmlParse("indexFile");

            // nextTag returns END_TAG at the root's closing tag, which ends the scan of top-level
            // children.
            while (xml.nextTag() != XmlPullParser.END_TAG) {
                if (xml.getName().equals(XML_TAG_CONTENTLIST)) {
                    while (xml.nextTag() != XmlPullParser.END_TAG) {
                        // Every child of cntLst must be a par start tag; intNum is read from it
                        // before its children are walked.
                        xml.requireStartTag("par");
                        Integer intnum = xml.getAttributeAsInteger("intNum");
                        String path = null;
                        String contenName = null;
                        // Collects the text of the print and path children; if either appears
                        // twice, the later one wins.
                        while (xml.nextTag() != XmlPullParser.END_TAG) {
                            xml.requireStartTag(null);
                            String name = xml.getName();
                            if (name.equals("print")) {
                                contenName = xml.nextText();
                                xml.requireEndTag("print");
                            } else if (name.equals("path")) {
                                path = xml.nextText();
                                xml.requireEndTag("path");
                            }
                        }
                        // A par without a path produces no entry, but its closing tag is still
                        // required so parsing stays aligned.
                        if (path != null) {
                            ChapterCache.CacheMetaData md = new ChapterCache.CacheMetaData(path);
                            md.setPrintableName(contenName);
                            md.setNumber(intnum);
                            contentData.add(md);
                        }
                        xml.requireEndTag("par");
                    }
                } else {
                    // Skips the whole subtree of any top-level element other than cntLst.
                    xml.skip();
                }
            }
        } finally {
            // Runs on both normal and exceptional exit, but only if the ReadXML constructor
            // succeeded.
            if (xml != null) {
                xml.closeParser();
            }
        }

        return contentData;
    }

    public Locale getLocale() {
        return mLocale;
    }

    @SuppressWarnings("WeakerAccess")
    public String getStringRes(int resId) {
        // Looks up a string resource in this library's locale rather than the device locale.
        return MainActivity.getStringRessource(resId, getLocale());
    }

    protected Resources getResources() {
        // Returns resources for the publication locale; analyseBookType uses them to build the
        // localized index name.
        return MainActivity.getPublicationLocaleRessources(getLocale());
    }


    /**
     * Describes a sub book (and its book) that is not necessarily stored in cache
     */
    public static class UncachedSubBook implements InternalNameListener.SubBookListener {
        /**
         * Plain holder of a book name and a sub book name; every metadata object handed out is
         * built fresh from these strings.
         */
        final Locale mLocale;
        String mBookName;
        String mSubBookName;

        public UncachedSubBook(String bookName, String subBookName, Locale thisLocale) {
            mLocale = thisLocale;
            mBookName = bookName;
            mSubBookName = subBookName;
        }

        @Override
        public BaseDataInterface getMetaData() {
            // Builds a new MetaData from the sub book name on every call, so callers never share
            // one instance.
            return new MetaData(mSubBookName);
        }

        @Override
        public Locale getLocale() {
            return mLocale;
        }

        @Override
        public String getSubBookName() {
            return mSubBookName;
        }

        @Override
        public InternalNameListener.SubBookListener getSubBook() {
            // The sub book view is this object itself.
            return this;
        }

        @Override
        public InternalNameListener.BookListener getBook() {
            // Creates a new inner UncachedBook on each call; it reads mBookName and mLocale from
            // this instance.
            return new UncachedBook();
        }

        /**
         * Non-static inner class, so its getters always reflect the current fields of the
         * enclosing UncachedSubBook.
         */
        public class UncachedBook implements InternalNameListener.BookListener {

            @Override
            public String getBookName() {
                return mBookName;
            }

            @Override
            public BaseDataInterface getMetaData() {
                return new MetaData(mBookName);
            }

            @Override
            public Locale getLocale() {
                return mLocale;
            }

        }
    }

    /**
     * Delegates to the base class and only narrows the return type to BaseCacheChapter.
     */
    @Override
    public BaseCacheChapter getChapter(String pBookName, String pSubBookName, String pChapterName, LibraryInterface.ChapterPicker pChapterType) throws XmlPullParserException, LibraryException {
        return super.getChapter(pBookName, pSubBookName, pChapterName, pChapterType);
    }


    /**
     * @param pChapterName    ChapterName to load
     * @param pSubBook        SubBook, where chapter is in
     * @param pChapterPicker using this to create the concrete chapter instance
     * @return chapter instance
     */
    @Override
    public BaseCacheChapter getChapter(final String pChapterName, SubBook pSubBook, LibraryInterface.ChapterPicker pChapterPicker) throws LibraryException {
        // Delegates to the base class and only narrows the return type to BaseCacheChapter.
        return super.getChapter(pChapterName, pSubBook, pChapterPicker);
    }

    public ArrayList<ChapterCache.CacheMetaData> getBookList() {
        // Returns the live list, not a copy, so changes made by callers alter this library's
        // state.
        return mBookMetaData;
    }

    public int getBookCount() {
        // Reports 0 when the metadata list is null.
        return (mBookMetaData != null) ? mBookMetaData.size() : 0;
    }


    @Override
    protected Book loadBook(String pBookName) {
        // Scans from the end so that removing a cleared entry does not shift entries that are
        // still unvisited. For example, with [cleared, "B"] and a search for "C", index 1 does not
        // match, index 0 is removed, and null is returned.
        for (int i = mOpenedBooks.size() - 1; i >= 0; i--) {
            SoftReference<BaseCacheBook> bookWeakRef = mOpenedBooks.get(i);
            BaseCacheBook book = bookWeakRef.get();
            if (book == null) {  // Reference is outdated, remove reference
                mOpenedBooks.remove(bookWeakRef);
            } else if (book.getBookName().equals(pBookName))
                return book;
        }
        return null;
    }

    @Override
    protected Book createNewBook(String pBookName) throws LibraryException {
        // The new book is added without checking for an existing entry of the same name.
        BaseCacheBook book = bookCreator(pBookName);
        // Held softly, so loadBook finds the book again until the garbage collector clears it
        // under memory pressure.
        mOpenedBooks.add(new SoftReference<>(book));
        return book;
    }

    /**
     * Creates a new book instance.
     *
     * @param bookName name of book to load
     */
    protected abstract BaseCacheBook bookCreator(String bookName) throws LibraryException;

    public abstract static class BaseCacheBook extends Book implements SubBookMetaData {
        /**
         * Weak references are cleared as soon as no strong reference remains, unlike the soft
         * references used for books.
         */
        protected ArrayList<WeakReference<SubBook>> mOpenedSubBooks = new ArrayList<>();
        public static final String BOOK_INT_NAME_WT = "wt";
        public static final String BOOK_INT_NAME_G = "g";
        public static final String BOOK_INT_NAME_KM = "km";
        public static final String BOOK_INT_NAME_METINGWORKBOOKS = "mwb";
        public static final String BOOK_INT_NAME_BIBLE = "bible";
        public static final String BOOK_INT_NAME_INSIGHT = "insight";
        public static final String BOOK_INT_NAME_BOOKS = "books";
        public static final String BOOK_INT_NAME_BROCHURES = "brochures";
        public static final String BOOK_INT_NAME_TRACTS = "tracts";
        public static final String BOOK_INT_NAME_YEARBOOKS = "yearbooks";

        public static final String STARTSTRING_WT = "w";
        public static final String STARTSTRING_WT_SIMPLYFIED = "ws";

        public static final int BOOK_TYPE_DEFAULT = 0;
        public static final int BOOK_TYPE_WT = 1;
        public static final int BOOK_TYPE_G = 3;
        public static final int BOOK_TYPE_KM = 4;
        public static final int BOOK_TYPE_BIBLE = 5;
        public static final int BOOK_TYPE_INDEX = 6;
        public static final int BOOK_TYPE_INSIGHT = 7;
        public static final int BOOK_TYPE_BOOKS = 8;
        public static final int BOOK_TYPE_YEARBOOKS = 9;
        public static final int BOOK_TYPE_BROCHURES = 10;
        public static final int BOOK_TYPE_TRACTS = 11;
        public static final int BOOK_TYPE_METINGWORKBOOKS = 12;
        public static final int BOOK_TYPE_EMPTY = 98;
        public static final int BOOK_TYPE_KM_EPUB = 99;

        /**
         * Computed once in the constructor from the internal name and never changed afterwards.
         */
        private int mBookType;

        public BaseCacheBook(BaseDataInterface pBookMetaData, Library pBookCache) {
            super(pBookMetaData, pBookCache);
            getCache().getResources();
            String bookName = pBookMetaData.getInternalNameString();
            // The book type is fixed from the metadata's internal name at construction time.
            mBookType = analyseBookType(bookName);
        }

        /**
         * Maps an internal name to a BOOK_TYPE_ code. Branches are tried in order and the first
         * match wins; some test equality and others test containment. For example, "Watchtower
         * Study" contains "Watchtower" and gives 1, a name containing "Awake" gives 3, and an
         * unmatched name gives 0. A null name causes a NullPointerException on the first equals
         * call.
         */
        protected int analyseBookType(String bookInternalName) {
            int bookType;
            Debug.print("findbooktype " + bookInternalName);

            Resources res = getCache().getResources();
            if (bookInternalName.equals(BOOK_INT_NAME_WT)) {
                bookType = BOOK_TYPE_WT;
            } else if (bookInternalName.contains("Wachtturm")) {
                bookType = BOOK_TYPE_WT;
            } else if (bookInternalName.contains("Watchtower")) {
                bookType = BOOK_TYPE_WT;
            } else if (bookInternalName.contains("Erwachet")) {
                bookType = BOOK_TYPE_G;
            } else if (bookInternalName.contains("Awake")) {
                bookType = BOOK_TYPE_G;
            } else if (bookInternalName.equals(BOOK_INT_NAME_G)) {
                bookType = BOOK_TYPE_G;
            } else if (bookInternalName.equals(WolContentLoaderBaseThread.makeInternalName(res.getString(R.string.wol_maincategory_index)))) {
                bookType = BOOK_TYPE_INDEX;
            } else if (bookInternalName.equals(BOOK_INT_NAME_KM)) {
                bookType = BOOK_TYPE_KM;
            } else if (bookInternalName.equals(BOOK_INT_NAME_METINGWORKBOOKS)) {
                bookType = BOOK_TYPE_METINGWORKBOOKS;
            } else if (bookInternalName.equals(BOOK_INT_NAME_BOOKS)) {
                bookType = BOOK_TYPE_BOOKS;
            } else if (bookInternalName.equals("Books")) {  // english book title = "Books"
                bookType = BOOK_TYPE_BOOKS;
            } else if (bookInternalName.equals("Bücher")) {  // deutsch book title = "Bücher"
                bookType = BOOK_TYPE_BOOKS;
            } else if (bookInternalName.equals("km_epub")) {
                bookType = BOOK_TYPE_KM_EPUB;
            } else if (bookInternalName.equals(BOOK_INT_NAME_BIBLE)) {
                bookType = BOOK_TYPE_BIBLE;
            } else if (bookInternalName.equals(BOOK_INT_NAME_INSIGHT)) {
                bookType = BOOK_TYPE_INSIGHT;
            } else if (bookInternalName.equals("Insight")) {  // english book title = "Insight"
                bookType = BOOK_TYPE_INSIGHT;
            } else if (bookInternalName.equals("Einsichten")) {  // deutsch book title = "Einsichten"
                bookType = BOOK_TYPE_INSIGHT;
            } else if (bookInternalName.contains("Broschüren")) {
                bookType = BOOK_TYPE_BROCHURES;
            } else if (bookInternalName.contains("Brochures")) { // Brochures is the english name
                bookType = BOOK_TYPE_BROCHURES;
            } else if (bookInternalName.equals(BOOK_INT_NAME_BROCHURES)) {
                bookType = BOOK_TYPE_BROCHURES;
            } else if (bookInternalName.equals(BOOK_INT_NAME_TRACTS)) {
                bookType = BOOK_TYPE_TRACTS;
            } else if (bookInternalName.contains("Tracts")) { // Tracts is the english name
                bookType = BOOK_TYPE_TRACTS;
            } else if (bookInternalName.contains("Traktate")) {
                bookType = BOOK_TYPE_TRACTS;
            } else if (bookInternalName.equals(BOOK_INT_NAME_YEARBOOKS)) {
                bookType = BOOK_TYPE_YEARBOOKS;
            } else if (bookInternalName.contains("Yearbooks")) { // Yearbooks is the english name
                bookType = BOOK_TYPE_YEARBOOKS;
            } else if (bookInternalName.contains("Jahrbücher")) {
                bookType = BOOK_TYPE_YEARBOOKS;
            } else if (bookInternalName.equals("dummyBookName")) {
                bookType = BOOK_TYPE_EMPTY;
            } else {
                bookType = BOOK_TYPE_DEFAULT;
            }
            Debug.print("analyzed booktype " + bookType);
            return bookType;
        }

        public int getBookType() {
            return mBookType;
        }

        @Override
        public BaseCacheSubBook getSubBook(String pSubBookName) throws LibraryException {
            // The cast throws ClassCastException if the base class returns a sub book that is not
            // a BaseCacheSubBook.
            return (BaseCacheSubBook) super.getSubBook(pSubBookName);
        }

        @Override
        public MetaData getMetaData() {
            return (MetaData) super.getMetaData();
        }


        @Override
        protected SubBook loadSubBook(String pSubBookName) {
            // Same backward scan as loadBook: cleared weak entries are removed, and the first live
            // match found from the newest end is returned.
            for (int i = mOpenedSubBooks.size() - 1; i >= 0; i--) {
                WeakReference<SubBook> testbookRef = mOpenedSubBooks.get(i);
                SubBook book = testbookRef.get();
                if (book == null) {  // Reference is outdated, remove reference
                    mOpenedSubBooks.remove(testbookRef);
                } else if (book.getSubBookName().equals(pSubBookName))
                    return book;
            }
            return null;
        }

        @Override
        public LibraryCache getCache() {
            return (LibraryCache) super.getCache();
        }

        @Override
        protected SubBook createNewSubBook(String pSubBookName) throws LibraryException {
            SubBook book = subBookCreator(pSubBookName);
            // The cast requires subBookCreator's result to be a BaseCacheSubBook before it is
            // wrapped in a weak reference.
            mOpenedSubBooks.add(new WeakReference<>((BaseCacheSubBook) book));
            return book;
        }

        @Override
        public Locale getLocale() {
            // The locale always comes from the owning library.
            return getCache().getLocale();
        }

        protected abstract BaseCacheSubBook subBookCreator(String subBookName) throws LibraryException;
    }

    /**
     * Carries either a numeric cause code or a free-text message; getMessage turns the code into
     * readable text.
     */
    public static class LibraryException extends Exception {
        private static final long serialVersionUID = 1L;

        public static final int BOOKLIST_NOT_IN_LOCAL_CACHE = 100;
        public static final int BOOK_NOT_IN_LOCAL_CACHE = 101;
        public static final int SUBBOOK_NOT_IN_LOCAL_CACHE = 102;
        public static final int SEE_TEXT = 999;

        protected final int mCause;

        /**
         * Used with one of the cause codes; the inherited message stays unset.
         */
        public LibraryException(int pCause) {
            mCause = pCause;
        }

        /**
         * Sets SEE_TEXT, so getMessage returns the given text instead of a code name.
         */
        public LibraryException(String pMessage) {
            super(pMessage);
            mCause = SEE_TEXT;
        }

        @Override
        public String getMessage() {
            // Default for codes outside the table; for example, code 5 gives "unknown cause 5".
            String msg = "unknown cause " + mCause;
            if (mCause == BOOKLIST_NOT_IN_LOCAL_CACHE) {
                msg = "BOOKLIST_NOT_IN_LOCAL_CACHE";
            } else if (mCause == BOOK_NOT_IN_LOCAL_CACHE) {
                msg = "BOOK_NOT_IN_LOCAL_CACHE";
            } else if (mCause == SUBBOOK_NOT_IN_LOCAL_CACHE) {
                msg = "SUBBOOK_NOT_IN_LOCAL_CACHE";
            } else if (mCause == SEE_TEXT) {
                msg = super.getMessage();
            }
            return msg;
        }
    }

    public abstract static class BaseCacheSubBook extends SubBook implements BaseDataInterface {
        /**
         * Cleared entries are removed lazily, during loadChapter.
         */
        protected ArrayList<WeakReference<BaseCacheChapter>> mOpenedChapter = new ArrayList<>(); // Chapters opened before, checked by loadChapter

        public BaseCacheSubBook(BaseDataInterface pSubBookMetaData, Book pParent) {
            super(pSubBookMetaData, pParent);
        }

        @Override
        public MetaData getMetaData() {
            return (MetaData) super.getMetaData();
        }

        @Override
        protected BaseCacheChapter createNewChapter(String pChapterName, LibraryInterface.ChapterPicker pChapterType) throws LibraryException {
            // Returns the subclass's instance as is; unlike createNewBook and createNewSubBook, it
            // does not add the result to mOpenedChapter.
            BaseCacheChapter chapter = chapterCreator(pChapterName, pChapterType);
            return chapter;
        }

        @Override
        protected BaseCacheChapter loadChapter(String pChapterName) {
            // Backward scan as in loadBook; a match also requires the chapter's sub book name and
            // book name to equal this sub book's. A chapter with the same name under another sub
            // book is therefore skipped.
            for (int i = mOpenedChapter.size() - 1; i >= 0; i--) {
                WeakReference<BaseCacheChapter> sbWeakRef = mOpenedChapter.get(i);
                BaseCacheChapter chapter = sbWeakRef.get();
                if (chapter == null) {  // Reference is outdated, remove reference
                    mOpenedChapter.remove(sbWeakRef);
                } else if (chapter.getChapterName().equals(pChapterName)
                        && (chapter.getSubBook().getSubBookName().equals(getSubBookName()))
                        && (chapter.getBook().getBookName().equals(getBook().getBookName())))
                    return chapter;
            }
            return null;
        }

        @Override
        public Locale getLocale() {
            // Locale is taken from the parent book, which takes it from the library.
            return getBook().getLocale();
        }

        @Override
        public String getPrintableName() {
            return getMetaData().getPrintableName();
        }

        @Override
        public String getInternalNameString() {
            return getMetaData().getInternalNameString();
        }

        /**
         * Creates a new chapter instance, without looking for an already opened one
         */
        protected abstract BaseCacheChapter chapterCreator(String pChapterName, LibraryInterface.ChapterPicker pChapterType) throws LibraryException;
    }

    /**
     * Pairs chapter metadata and a parent listener with content of type E, which the caller's
     * ChapterPicker creates.
     */
    public static class BaseCacheChapter<E extends ChapterIdentHelper.ChapterIdentificationGetter> implements InternalNameListener.ChapterListener<E> {

        protected E mChapterContent;
        protected BaseDataInterface mChapterMetaData;
        protected InternalNameListener.SubBookListener mParent;

        public BaseCacheChapter(MetaData pChapterMetaData, InternalNameListener.SubBookListener pParentData, LibraryInterface.ChapterPicker<E> pChapterPicker) {
            mChapterMetaData = pChapterMetaData;
            // The picker decides the concrete content class; it gets the same metadata and parent
            // that this chapter stores.
            mChapterContent = pChapterPicker.createNewChapter(pChapterMetaData, pParentData);
            mParent = pParentData;
        }

        /**
         * @return Chapter that holds all data for this
         */
        public E getChapterContent() {
            return mChapterContent;
        }


        @Override
        public SubBook getSubBook() {
            return (SubBook)mParent.getSubBook();
        }

        @Override
        public BaseDataInterface getMetaData() {
            return mChapterMetaData;
        }

        @Override
        public Book getBook() {
            return (Book)mParent.getBook();
        }

        @Override
        public String getChapterName() {
            // The name comes from the content's identification, not from the metadata, and only
            // name-based identifications are accepted.
            return getIdentByName().getChapterName();
        }

        @Override
        public E getChapter() {
            return mChapterContent;
        }

        @Override
        public Locale getLocale() {
            return getBook().getLocale();
        }


        /**
         * Throws IllegalStateException when the content's identification is not a
         * ChapterIdentificationByName.
         */
        private ChapterIdentificationByName getIdentByName() {
            ChapterIdentHelper.ChapterIdentificationBase ident = mChapterContent.getIdentification();

            if (ident instanceof ChapterIdentificationByName) {
                return (ChapterIdentificationByName) ident;
            } else {
                throw new IllegalStateException("no Name Ident");
            }
        }
    }
}
