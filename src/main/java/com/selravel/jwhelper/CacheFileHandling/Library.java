package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.Book;
import com.selravel.jwhelper.ChapterData.SubBook;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class will provide the instances of books and chapters
 *
 * To read data from a chapter, simple call getChapter with the chapter identification.
 */
public abstract class Library implements LibraryInterface {

    /**
     * Resolves book, then subbook, then chapter. A LibraryException from any step reaches the
     * caller.
     */
    public LibraryCache.BaseCacheChapter getChapter(String bookName, String subBookName, String chapterName, LibraryInterface.ChapterPicker chapterPicker) throws XmlPullParserException, LibraryCache.LibraryException {
        SubBook subBook = getSubBook(bookName, subBookName);
        return getChapter(chapterName, subBook, chapterPicker);
    }

    public LibraryCache.BaseCacheChapter getChapter(String chapterName, SubBook subBook, LibraryInterface.ChapterPicker chapterPicker) throws LibraryCache.LibraryException {
        return subBook.getChapter(chapterName, chapterPicker);
    }

    public SubBook getSubBook(String bookName, String subBookName) throws LibraryCache.LibraryException {
        Book book = getBook(bookName);
        return book.getSubBook(subBookName);
    }

    /**
     * Provide book, loaded or newly created if loading returns null.
     * @param bookName
     * @return the book
     */
    protected Book getBook(String bookName) throws LibraryCache.LibraryException {
        // A null from loadBook leads to createNewBook, which may throw LibraryException.
        Book book = loadBook(bookName);
        if(book == null) {
            book = createNewBook(bookName);
        }
        return book;
    }

    /**
     * @param bookName
     * @return the loaded book or null if not available
     */
    protected abstract Book loadBook(String bookName);
    /**
     * Called only after loadBook returned null for this name.
     */
    protected abstract Book createNewBook(String bookName) throws LibraryCache.LibraryException;

}
