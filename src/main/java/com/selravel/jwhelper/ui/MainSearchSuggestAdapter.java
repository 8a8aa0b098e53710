/*
 * Supplies the drop-down suggestions for the main search box by combining six child search
 * filters. Each child produces results from a different source: Bible references, publication
 * references, chapter keys found in the library cache, local library text, an online search, and a
 * bottom row of action items. Each row's colour indicator comes from a source type that the row's
 * owning filter reports, and the online-search action button gets its own row layout. The online
 * filter starts inactive. Deactivating it makes the action filter re-publish its list with the
 * search-online button, and clicking that button reactivates the online filter and re-runs it with
 * its last constraint.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.IdentTools$3;
import com.selravel.jwhelper.library.LibAvailability;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.search.BaseStringParser;
import com.selravel.jwhelper.search.BibleStringSearch;
import com.selravel.jwhelper.search.LocalContentSearchResult;
import com.selravel.jwhelper.search.WolPubStringSearch;
import com.selravel.jwhelper.search.WolSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Extends the shared suggestion adapter with its own filter set and two row layouts.
 */
public class MainSearchSuggestAdapter extends BaseSuggestAdapter{
	
	public MainSearchSuggestAdapter(Context context) {
		super(context);
	}

	@Override
	public MultiFilter createFilter() {
		return new MyFilter();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the online-search action item gets view type 1; every other result uses the normal
		// list row.
		if (getItem(position) instanceof MyFilter.ActionBottomFilter.OnlineSearchAction) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns (0 and 1), because the
		// list view sizes its view recycling from this count.
		return 2;
	}
	
	/**
	 * Row holder for the action layout; it looks up the button and description views once, when
	 * the row is created.
	 */
	public static class ActionItemViewHolder extends BaseViewHolder {
		public final TextView mBtn;
		public final TextView mDescription;
		public ActionItemViewHolder(View v) {
			super(v);
			mBtn = (TextView)v.findViewById(R.id.search_actionitem_btn);
			mDescription = (TextView)v.findViewById(R.id.search_actionitem_description);
		}
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {
		final BaseStringParser.SearchResult item = getItem(position);
		// Tags the holder with the result it now shows, replacing whatever a recycled row held
		// before.
		holder.mTag = item;
		if (holder instanceof ActionItemViewHolder) {
			ActionItemViewHolder actionHolder = (ActionItemViewHolder)holder;
			actionHolder.mDescription.setText(R.string.desc_search_online);
			actionHolder.mBtn.setText(R.string.label_search_online);
			// The listener is replaced on every bind, so a recycled row's button acts on the item
			// bound now and not on an earlier one.
			actionHolder.mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActionElementList.ActionElement)item).onActionClick(v);
				}
			});
		} else if (holder instanceof SearchItemViewHolder) {
			SearchItemViewHolder itemHolder = (SearchItemViewHolder)holder;
			// The source type comes from the child filter that produced the item at this position,
			// for example 1 for a Bible reference or 3 for a local text hit, and it selects the
			// row colour.
			int type = getFilter(position).getSourceType(item);
			itemHolder.prepareBookCaption(item);
			itemHolder.preparePreview(item, mQuery);
			itemHolder.setColorIndicator(type);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 is the online-search action from getItemViewType; every other type inflates the
		// standard result row.
		if (viewType == 1) {
			return new ActionItemViewHolder(mInflater.inflate(R.layout.main_search_actionitem, parent, false));
		}
		return new SearchItemViewHolder(mInflater.inflate(R.layout.main_search_listitem, parent, false));
	}

	/**
	 * Composite filter whose child filters run for each query; their result lists make up the
	 * adapter's data.
	 */
	public class MyFilter extends MultiFilter {
		
		@Override
		public SearchFilter[] createFilter() {
			// Each child's id equals its index in this array; ChapterKeyFilter gets the shared
			// library cache as its availability source.
			return new SearchFilter[] {
					new BibleFilter(0),
					new PubSearchFilter(1),
					new LocalTextSearchFilter(2),
					new OnlineSearchFilter(3),
					new ActionBottomFilter(4),
					new ChapterKeyFilter(5, LibraryInfoCache.getInstance())
			};
		}

		/**
		 * Parses the query as a Bible reference.
		 */
		public class BibleFilter extends SearchFilter {
			public BibleFilter(int id) {
				super(id);
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 1;
			}

			@Override
			public ArrayList<BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale locale) {
				BibleStringSearch bibleSearch;
				// Creates the shared parser on first use and reuses it for every later query.
				if (BibleStringSearch.instance == null) {
					BibleStringSearch.instance = new BibleStringSearch();
				}
				bibleSearch = BibleStringSearch.instance;
				
				ArrayList<BaseStringParser.SearchResult> result;
				try {
					result = bibleSearch.search(constraint.toString(), locale);
				} catch (BibleStringSearch.BibleStringParseException e) {
					result = null;
				}
				return result;
			}
		}

		/**
		 * Parses the query as a publication reference, using a lazily created shared instance in
		 * the same way as BibleFilter.
		 */
		public class PubSearchFilter extends SearchFilter {
			public PubSearchFilter(int id) {
				super(id);
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 2;
			}

			@Override
			public ArrayList<BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale locale) {
				try {
					if (WolPubStringSearch.instance == null) {
						WolPubStringSearch.instance = new WolPubStringSearch();
					}
					return WolPubStringSearch.instance.search(constraint.toString(), locale);
				} catch (WolPubStringSearch.PubSearchException e) {
					e.getMessage();
					return null;
				}
			}
		}

		/**
		 * Treats the query as a chapter key and offers it only if the library cache holds that
		 * chapter.
		 */
		public class ChapterKeyFilter extends SearchFilter {
			public final LibAvailability mLib;
			public ChapterKeyFilter(int id, LibAvailability lib) {
				super(id);
				mLib = lib;
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 2;
			}

			@Override
			public ArrayList<? extends BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale mainLocale) {
				Pattern pattern = IdentTools.PATTERN_PUB_KEY_YEAR_ITEM;
				// Wraps the raw query text and locale as a chapter identifier.
				IdentTools$3 chapter = new IdentTools$3(constraint.toString(), mainLocale);
				// Yields at most one result: a single local-content link when the chapter is
				// cached, otherwise null.
				if (mLib.isInCache(chapter)) {
					ArrayList<LocalContentSearchResult> result = new ArrayList<>(1);
					result.add(new LocalContentSearchResult(chapter));
					return result;
				}
				return null;
			}
		}
		
		/**
		 * Full-text search over the local library.
		 */
		public class LocalTextSearchFilter extends SearchFilter {
			public LocalTextSearchFilter(int id) {
				super(id);
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 3;
			}

			@Override
			public ArrayList<? extends BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale mainLocale) {
				try {
					return AppOpsManagerCompat.searchInLocalLibrary(constraint.toString(), mainLocale);
				} catch (Exception e) {
					Debug.printException(e);
				}
				return null;
			}
		}
		
		/**
		 * Online search that stays inactive until the user taps the search-online action.
		 */
		public class OnlineSearchFilter extends SearchFilter {
			public OnlineSearchFilter(int id) {
				super(id);
				// Starting inactive also makes setActive ask ActionBottomFilter to show the
				// search-online button; the null check there covers the case where no action
				// filter is found.
				setActive(false);
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 4;
			}
			
			public void setActive(boolean active) {
				this.mActive = active;
				// simulate request:
				if (!active) {
					// ActionBottomFilter does not know about any search, so we have to do it manually..
					ActionBottomFilter filter = (ActionBottomFilter)MyFilter.this.getFilter(ActionBottomFilter.class);
					// On deactivation, sets the button flag and runs the action filter directly so
					// that the search-online button is added back to its list.
					if (filter != null) {
						filter.mSearchOnlineBtn = true;
						filter.runSearch(null);
					}
				}
			}

			@Override
			public ArrayList<BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale mainLanguage) {
				// Creates a new WolSearch for every run instead of sharing one.
				WolSearch search = new WolSearch();
				try {
					return search.search(constraint.toString(), mainLanguage);
				} catch (IOException e) {
					e.printStackTrace();
					MainActivity.showUiMessage(R.string.message_you_need_to_be_online);
					return null;
				}
			}
		}

		/**
		 * Supplies a fixed list of action rows instead of search hits; at present the list holds
		 * at most the search-online button.
		 */
		public class ActionBottomFilter extends SearchFilter {
			/**
			 * When true, the next runSearch adds the online-search action; when false, it removes
			 * the action.
			 */
			public boolean mSearchOnlineBtn = true;
			public OnlineSearchAction mOnlineSearchAction;
			public ActionElementList mActions;
			public ActionBottomFilter(int id) {
				super(id);
			}
			
			@Override
			public int getSourceType(BaseStringParser.SearchResult child) {
				return 5;
			}
			

			@Override
			public ArrayList<? extends BaseStringParser.SearchResult> runSearch(CharSequence constraint, Locale mainLanguage) {
				// The list is created once and kept, so repeated runs return the same instance,
				// changed in place.
				if (mActions == null) {
					mActions = new ActionElementList(1);
				}
				// Adds the action only when it is wanted and absent, and removes it only when it
				// is unwanted and present; otherwise the list is left unchanged.
				if (mSearchOnlineBtn && mOnlineSearchAction == null) {
					mOnlineSearchAction = new OnlineSearchAction();
					mActions.add(mOnlineSearchAction);
				} else if (!mSearchOnlineBtn && mOnlineSearchAction != null) {
					mActions.remove(mOnlineSearchAction);
					mOnlineSearchAction = null;
				}
				// The constraint is ignored, so the same list comes back for any query, including
				// null.
				return mActions;
			}
			
			/**
			 * Action element for the bottom row; its preview shows the search-running label.
			 */
			public class OnlineSearchAction implements ActionElementList.ActionElement {
				@Override
				public void getTextPreview(Context context, BaseStringParser.PreviewReadyCallback callback, boolean markUpMatch, int constraintStart, int constraintEnd) {
					// Delivers the preview at once with a fixed label and ignores the match markup
					// and constraint range.
					CharSequence description = new SpannedString(context.getResources().getString(R.string.label_search_running));
					callback.onPreviewReady(this, description);
				}

				@Override
				public ContentIdent getBookLink() {
					// Has no book link, so this row is not something to open as content.
					return null;
				}

				@Override
				public void onActionClick(View btn) {
					// Without a network connection, only a message is shown and the online filter
					// stays inactive.
					if (HelperRoutines.isNetWorkAvailable()) {
						// start online search:
						((TextView)btn).setText(R.string.label_search_running);
						// Finds the online filter through the adapter's composite filter,
						// activates it, installs an empty finished listener, and re-runs it with
						// the last constraint it received.
						OnlineSearchFilter filter = (OnlineSearchFilter)MainSearchSuggestAdapter.this.getFilter().getFilter(OnlineSearchFilter.class);
						filter.setActive(true);
						filter.mFinishedListener = new FinishedListener() {};
						filter.filter(filter.mConstraint);
					} else {
						MainActivity.showUiMessage(R.string.message_you_need_to_be_online);
					}
				}
			}
		}
	}
}
