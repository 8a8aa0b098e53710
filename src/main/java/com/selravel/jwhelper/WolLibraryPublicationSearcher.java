/*
 * Searches the online library hierarchy for one sub-book and, once the search is over, starts
 * loading that sub-book's content. The base loader walks the hierarchy, and isAlreadyExisting lets
 * only the entry whose printable name contains the searched book's name be opened. SubBookSearcher
 * checks each sub-book entry against the searched name; on a match it stores the entry in mResult
 * and throws StopAllException. actionOnLastLoaderFinished then reads mResult and either warns the
 * user or calls triggerSubBookContentLoad. mResult is the state shared between the inner parser
 * and these outer completion hooks.
 */
package com.selravel.jwhelper;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;

import java.util.ArrayList;
import java.util.Collections;

public class WolLibraryPublicationSearcher extends WolLibraryLoaderBase<WolLibraryLoaderBase.CathegoryParserBase> {
    /**
     * Set only by SubBookSearcher on a name match; a null value when the last loader finishes
     * means the sub-book was not found.
     */
    WolContentLoaderBaseThread.WebContentData mResult = null;
    final InternalNameListener.SubBookListener mSearchedItem;
    public WolLibraryPublicationSearcher(InternalNameListener.SubBookListener searchedItem, Context context) {
        super(searchedItem.getLocale(), context);
        mSearchedItem = searchedItem;
    }
    
    protected InternalNameListener.SubBookListener getSearchedItem() {
        return mSearchedItem;
    }

    @Override
    protected boolean isAlreadyExisting(WolContentLoaderBaseThread.WebContentData loadData) {
        // Starts as true, so an entry is skipped unless the name check below clears it.
        boolean equals = true; // dont open containing loaders in hierarchy
        InternalNameListener.SubBookListener subBook = getSearchedItem();
        String book = loadData.getPrintableName();
        try {
            String searchedBook = ChapterWriter.CacheWriterBook.getWolPrintName(subBook.getBook(), getLocale());
            Debug.print("isAlreadyExisting " + searchedBook + " = " + book);
            // Substring test: a printable name "X Study" contains the searched name "X", so the
            // method returns false and that entry is opened.
            if (book.contains(searchedBook)) {
                equals = false;
            }
        } catch (LibraryCache.LibraryException e) {
            Debug.printException(e);
        }
        return equals;
    }
    
    @Override
    protected SubBookSearcher createLoader() {
        return new SubBookSearcher();
    }
    @Override
    protected void actionOnLoaderFinished(CathegoryParserBase loader) {
        // only needed for loading of contained loaders
    }
    
    @Override
    protected void actionOnLastLoaderFinished() {
        if (mResult == null) {
            MainActivity.showUiMessage("Warning: subbook "+mSearchedItem+" not found on jw.org");
        } else {
            Debug.print("Publication found, request loading "+mResult.getUrl());
            triggerSubBookContentLoad(mResult.getUrl());
        }
    }

    protected void triggerSubBookContentLoad(String url) {
        try {
            final InternalNameListener.SubBookListener dataToLoad = getSearchedItem();
            // The sub-book's cache writer target is looked up by book and sub-book name; a
            // LibraryException here is only logged and no load starts.
            CacheWriterSubBook subBook = getChapterWriter().getSubBook(dataToLoad.getBook().getBookName(), dataToLoad.getSubBookName());
            WolContentLoader loader = new WolContentLoader(url, subBook, getContext());
            // Refreshes the book chooser once the content loader and all its child loaders are
            // done.
            loader.setOnLastLoaderFinishedListener(new BaseTreadedLoader.OnLoaderFinishedListener() {
                @Override
                public void onLoaderFinished() {
                    MainActivity.reloadBookChooser(true);
                }
            });
            loader.start();
        } catch (LibraryCache.LibraryException e) {
            Debug.printException(e);
        }
    }
    
    protected class SubBookSearcher extends CathegoryParserBase {

        @Override
        protected void onSubListDataComplete(String subListIntName, ArrayList<CacheWriterSubBook> subBookOfYear, ChapterWriter.CacheWriterBook book) {
            // not used
        }

        @Override
        protected void onSubListsDataComplete(ArrayList<WolContentLoaderBaseThread.WebContentData> yearData, ChapterWriter.CacheWriterBook book) {
            // not used
        }

        @Override
        protected boolean onSubBookDataComplete(ChapterWriter.CacheWriterBook bookData) {
            return false;
        }

        @Override
        protected boolean onSubBookDataFound(String subBookIntName, WolContentLoaderBaseThread.WebContentData subBookData) throws StopAllException {
            InternalNameListener.SubBookListener searchedSubBook = getSearchedItem();
            Debug.print("searchedSubBook "+searchedSubBook.getSubBookName()+" : "+subBookIntName);
            // Exact, case-sensitive comparison of the searched name with the entry's internal
            // name.
            if (searchedSubBook.getSubBookName().equals(subBookIntName)) {
                mResult = subBookData;
                Debug.print("found subBook "+subBookData);
                // Throwing after storing mResult is how the search ends early; every non-matching
                // entry returns false.
                throw new StopAllException();
            }
            return false;
        }

        @Override
        protected boolean onYearDataFound(ArrayList<WolContentLoaderBaseThread.WebContentData> yearData) {
            // Reverses the caller's list in place, so year entries are handled in reverse of the
            // order they arrived in.
            Collections.reverse(yearData);
            return true; // we need to load all, to determine if we found the search publication, but loading the content is short-cut out
        }
        
    }
}
