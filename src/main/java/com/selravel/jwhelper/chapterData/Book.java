/*
 * Abstract base for a book that keeps the book's metadata and a Library cache handle, takes its
 * name from the metadata's internal name, and hands out sub books by name. Subclasses supply
 * loading and creation. getSubBook calls loadSubBook first and calls createNewSubBook only when
 * that returns null.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.Library;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

public abstract class Book implements InternalNameListener.BookListener {
	final BaseDataInterface mBookMetaData;
	final Library mCacheInterface;
	
	public Book(BaseDataInterface bookMetaData, Library cacheInterface) {
		mBookMetaData = bookMetaData;
		mCacheInterface = cacheInterface;
	}
	
	@Override
	public String getBookName() {
		return mBookMetaData.getInternalNameString();
	}
	
	/**
	 * Get subbook from cache or create it if not existing.
	 * @param subBookName name of the sub book
	 */
	public SubBook getSubBook(String subBookName) throws LibraryCache.LibraryException {
		SubBook subBookResult = loadSubBook(subBookName);
		// A null from the loader is the only signal to create a new sub book. A LibraryException
		// from creation goes on to the caller.
		if (subBookResult == null) {
			subBookResult = createNewSubBook(subBookName);
		}
		return subBookResult;
	}
	protected abstract SubBook loadSubBook(String subBookName);
	protected abstract SubBook createNewSubBook(String subBookName) throws LibraryCache.LibraryException;
	
	public Library getCache() {
		return mCacheInterface;
	}
	
    @Override
    public BaseDataInterface getMetaData() {
        return mBookMetaData;
    }
}
