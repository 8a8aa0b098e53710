/*
 * Finds a publication on the library pages by its internal name, then starts loading its content.
 * start marks the item as loading and runs the library parse. SearchedItemFoundProcessor limits
 * the walk to the searched category and year, stores the matching entry in mResult and cancels
 * further parsing. When all tasks end, the constructor's handler either reports a miss or hands
 * mResult's URL to a WolContentLoaderPublication, which passes its own completion on to the
 * callback stored by addAction.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions$ActionOnAllTaskFinished;
import com.selravel.jwhelper.dataloader.LoaderActions$OnAllTaskFinished;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.MetaDataList;
import com.selravel.jwhelper.library.MetaInfoYear;
import com.selravel.jwhelper.library.MetaWriterChapterList;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.tools.ProgressStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

/**
 * load a publication by its ident key aka prints name<p>
 * First all available publications are loaded and parsed until the right name is found, then the selected publication is started.
 *
 */
public class WolPublicationSearcher extends WolLibraryLoaderBase<WolParserLibrary> {
	public PublicationIdentKey mSearchedItem;
	public String mSearchedCatString = null;
	public String mSearchedYearString = null;
	public WolParserTools$WebContentData mResult = null;
	public LoaderActions$ActionOnAllTaskFinished<WolPublicationSearcher> mOnFinallyFinishedCb;

	public WolPublicationSearcher() {
		super(null);
		// Registered through super.addAction because this class's own addAction only stores a
		// callback and does not register it.
		super.addAction(new LoaderActions$OnAllTaskFinished() {

			@Override
			public void onFinished(BaseTreadedLoader loader, ProgressStatusListener status) {
				WolPublicationSearcher owner = (WolPublicationSearcher) loader;
				// A miss warns the user and calls unregisterItemLoad for the item; onFailed does
				// the same after logging the exception.
				if (mResult == null) {
					MainActivity.showUiMessage("Warning: Item " + mSearchedItem.getIntName() + " not found on jw.org", 1);
					unregisterItemLoad(mSearchedItem);
				} else {
					String url = mResult.mUrl;
					MetaWriterChapterList writer = new MetaWriterChapterList(mSearchedItem);
					WolContentLoaderPublication contentLoader = new WolContentLoaderPublication();
					if (mOnFinallyFinishedCb != null) {
						// The stored callback fires only after content loading finishes, not when
						// the search ends, and it receives this searcher instead of the content
						// loader.
						contentLoader.addAction(new LoaderActions$ActionOnAllTaskFinished() {
							@Override
							public void onFinished(BaseTreadedLoader loader, ProgressStatusListener status) {
								WolContentLoaderPublication worker = (WolContentLoaderPublication) loader;
								mOnFinallyFinishedCb.onFinished(WolPublicationSearcher.this, status);
							}
						});
					}
					contentLoader.mContentUrl = url;
					contentLoader.mMetaWriterChapterList = writer;
					
					// Books whose parent category is named mwb also get a chapter loader for their
					// publication links, with link content loading turned on.
					if (LibraryInfoCache.getBookParent(writer.mPublicationIdent) != null && LibraryInfoCache.getBookParent(writer.mPublicationIdent).getIntName().equals("mwb")) {
						WolChapterLoader linkLoader = new WolChapterLoader();
						contentLoader.mPublicationLinksLoader = linkLoader;
						contentLoader.mLoadPublicationLinkContent = true;
					}
					
					contentLoader.mExtraLoadPermits = new AtomicInteger(10);
					contentLoader.start();
				}
			}
			@Override
			public void onFailed(Exception e) {
				Debug.printException(e);
				MainActivity.showUiMessage("Sorry, publication content could not be found (2342)" , 1);
				unregisterItemLoad(mSearchedItem);
			}
		});
	}
	
	@Override
	public BaseTreadedLoader.ReuseableWorker createLoader() {
		return new WolParserLibrary(new SearchedItemFoundProcessor(), MainActivity.getPublicationLocaleRessources(getLocale()));
	}
	
	@Override
	public boolean isAlreadyExisting(TaskItem source) {
		IdentTools.LibraryRootItemIdent seachedKey = mSearchedItem;
		String checkedItem = source.ident.getIntName();
		IdentTools.LibraryRootItemIdent searchedContent = LibraryInfoCache.getBookParent(seachedKey);
		// The category string is worked out only once: from the cached book parent if one is
		// known, otherwise from the publication name. A name with no known category ends the
		// search with IllegalStateException.
		if (mSearchedCatString == null) {
			if (searchedContent != null) {
				mSearchedCatString = searchedContent.getIntName();
			} else {
				try {
					mSearchedCatString = IdentTools.getCatFromPubName(seachedKey.getIntName());
				} catch (WolException e) {
					throw new IllegalStateException("PubIdent not handleable, no category known! " + seachedKey);
				}
			}
		}
		// Answers true for every task whose ident name lacks the category string. For example,
		// with category "abc", a task named "xabcx" gives false and "xyz" gives true.
		return !checkedItem.contains(mSearchedCatString);
	}
	@Override
	public void addAction(BaseTreadedLoader.Action actionOnFinished) {
		// Replaces any earlier callback. It is invoked with this searcher after content loading
		// ends, and only when a result was found.
		mOnFinallyFinishedCb = (LoaderActions$ActionOnAllTaskFinished<WolPublicationSearcher>) actionOnFinished;
	}
	
	@Override
	public Locale getLocale() {
		return mSearchedItem.getLocale();
	}
	
	/**
	 * mSearchedItem is set before the duplicate check because getLocale, the category check and
	 * the processor all read it. A second launch for an item already marked loading returns
	 * without starting.
	 */
	public synchronized void start(PublicationIdentKey publication) {
		mSearchedItem = publication;
		ActiveDownloads downloadList = ActiveDownloads.getInstance();
		if (downloadList.isLoading(downloadList.getKey(publication))) {
			Debug.printError("Item " + publication + " is already loading, skip second launch!");
			return;
		}
		
		downloadList = ActiveDownloads.getInstance();
		downloadList.setLoading(downloadList.getKey(publication));
		
		start();
	}

	public class SearchedItemFoundProcessor implements WolParserLibrary.OnLibraryItemFoundListener {
		public boolean mIsFinished = false;

		@Override
		public boolean onPublicationFound(String pubName, WolParserTools$WebContentData result) {
			// Only an exact internal-name match counts. Setting the cancel flag makes isFinished
			// true so parsing can stop; the method returns false in every case.
			if (mSearchedItem.getIntName().equals(pubName)) {
				mResult = result;
				String message = "Found publication " + result;
				mIsCanceled = true;
				mIsFinished = true;
			}
			return false;
		}

		@Override
		public boolean isFinished() {
			return mIsFinished || mIsCanceled;
		}
		
		@Override
		public boolean onSingeYearFound(MetaInfoYear year, WolParserTools$WebContentData results, IdentTools.LibraryRootItemIdent cat) {
			
			// The year string is set only once: group 2 of the year pattern for year-style names,
			// otherwise the marker IGNORE. A year entry is chosen only when its internal name
			// equals this string.
			if (mSearchedYearString == null) {
				if (IdentTools.PATTERN_PUB_KEY_YEAR_ITEM.matcher(mSearchedItem.getIntName()).matches()) {
					//handle year items also
					try {
						String yearKey = mSearchedItem.getIntName();
						Matcher matcher = IdentTools.PATTERN_PUB_KEY_YEAR_ITEM.matcher(yearKey);
						if (!matcher.matches()) {
							throw new WolException(3, "Not a year key string " + yearKey);
						}
						mSearchedYearString = matcher.group(2);
					} catch (WolException e) {
						throw new IllegalStateException("PubIdent not handleable! " + mSearchedItem);
					}
				} else {
					mSearchedYearString = "IGNORE";
				}
			}
			
			return (results.getInternalNameString().equals(mSearchedYearString));
		}

		@Override
		public boolean onYearDataFound(ArrayList<WolParserTools$WebContentData> publicationList) {
			Collections.reverse(publicationList);
			return true;
		}

		@Override
		public boolean onPublicationListComplete(MetaDataList contentList) {
			return false;
		}

		@Override
		public void onSingleYearDataComplete(String cat, MetaDataList yearList) {
			
		}

		@Override
		public void onAllYearsListComplete(MetaDataList yearList) {
			
		}
	}
}
