/*
 * Supplies the rows of the search suggestion list as a cursor that is filled asynchronously. Each
 * new filter query cancels pending searches and starts three background parses: bible reference,
 * publication reference and full-text search of the local library. Each parse posts its result
 * list, keyed by source type, into a SparseArray through a Handler, after which the adapter is
 * told to refresh. Rows are those lists joined in ascending key order, with an online-search
 * action row under the highest key. Clicking that row starts an online search whose results
 * replace it.
 */
package com.selravel.jwhelper;

import android.app.SearchManager;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.FulltextSearch;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBase;
import com.selravel.jwhelper.ChapterData.BookLinkBaseData;
import com.selravel.jwhelper.ChapterData.ChapterMutualData;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.ChapterData.XmlDataChapter;
import com.selravel.jwhelper.bookstyleView.ContentMainPageSlider;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ItemList;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.BibleStringParser;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;
import com.selravel.jwhelper.stringParsing.WolSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import xmlParsing.FileWriter;

public class MainSearchAdapter extends CursorAdapter
{
    /**
     * The one cursor this adapter ever returns from its filter; a new query resets its contents
     * rather than creating a new cursor.
     */
    private SuggestionAdapter mSuggestionAdapter = new SuggestionAdapter();
    private Context mContext;
    private LayoutInflater mInflater;
    private BibleStringParser mBibleStringParser = null;
    private WatchtowerPubStringParser mWatchtowerPubStringParser;
    /**
     * Created with the adapter, so posted result updates run one after another on the thread that
     * built the adapter.
     */
    Handler mHandler = new Handler();
    /**
     * Tasks still running for the current query. Access is synchronized on the list itself, since
     * tasks register from their constructor while resetSearch cancels them.
     */
    ArrayList<AsyncTask> mPendingSearches = new ArrayList<AsyncTask>();

    
    public MainSearchAdapter(Context context)
    {
        // With no initial cursor, rows appear once the filter's runQuery result,
        // mSuggestionAdapter, is swapped in.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setFilterQueryProvider(new FilterQueryProvider() {
			
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cursor = null;
				// A null constraint yields no cursor. Otherwise the same cursor object is returned
				// at once, while its data arrives later and notifyDataSetChanged refreshes the
				// list.
				if (constraint == null) {
					return null;
				}
				ChapterMutualData.ParagraphTextInterface selection = ContentMainPageSlider.getSelectedParagraph();
				Locale locale;
				// The locale follows the selected paragraph when there is one, else the
				// publication locale.
				if (selection != null) {
					locale = selection.getLocale();
				} else {
					locale = MainActivity.getPublicationLocale();
				}
				search(constraint + "", locale);
				cursor = mSuggestionAdapter;
				return cursor;
			}
		});
    }
    
    protected BibleStringParser getBibleStringParser() {
    	// Built lazily on first use and then reused by every later search.
    	if (mBibleStringParser == null) {
    		//FIXME use app default setting, or read from bible settings (if available)
        	mBibleStringParser = new BibleStringParser(MainActivity.getPublicationLocale());
    	}
    	
    	return mBibleStringParser;
    }
    
    protected WatchtowerPubStringParser getPublicationStringParser() {
    	if (mWatchtowerPubStringParser == null) {
    		mWatchtowerPubStringParser = new WatchtowerPubStringParser();
    	}
    	
    	return mWatchtowerPubStringParser;
    }
    
    public Context getContext() {
    	return mContext;
    }
    
    public void search(String query, Locale locale) {
    	mSuggestionAdapter.resetSearch(query, locale);
    }
    
    public static interface SearchResult {
    	public String getTextPreview(Context context);
    	public BookLink getBookLink();
    }
    
    /**
     * Wraps a given book link so the base class can read its preview from local chapter data.
     */
    public static class BookLinkLocalSearchResult extends LocalContentSearchResult {
    	BookLink mBookLink;
    	
		public BookLinkLocalSearchResult(BookLink bookLink) {
			mBookLink = bookLink;
		}
		@Override
		public BookLink getBookLink() {
			return mBookLink;
		}
    }
    
    /**
     * To show data stored local on this phone, get chapter meta data etc
     *
     */
    public static abstract class LocalContentSearchResult implements SearchResult {
		@Override
		public String getTextPreview(Context context) {
			// Finds one chapter identification: the link itself when it is one, else the first
			// chapter of a non-empty chapter list. With neither, the preview is "Not found".
			String label = null;
			BookLink bookLink = getBookLink();
			
			ChapterIdentHelper.ChapterIdentificationBase ident = null;
			if (bookLink instanceof ChapterIdentHelper.ChapterIdentificationBase) {
				ident = (ChapterIdentHelper.ChapterIdentificationBase) bookLink;
			} else {
				if (bookLink instanceof InternalNameListener.ChapterIdentList && ((InternalNameListener.ChapterIdentList) bookLink).getChapterCount() > 0) {
					ident = ((InternalNameListener.ChapterIdentList) bookLink).getChapterIdentAt(0);
				}
			}
			
			if (ident != null) {
				final ChapterIdentHelper.ChapterIdentificationBase finalIdent = ident;
				// The identity parent ignores its argument and always answers the chosen
				// identification, so the chapter file data is bound to that one chapter.
				ChapterMutualData.ChapterFileData chapterFile = new ChapterMutualData.ChapterFileData(new ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase>() {

					@Override
					public ChapterIdentHelper.ChapterIdentificationBase getChildIdentification(
							Object identifiableItem) {
						return finalIdent;
					}
				});
				if (!chapterFile.isInLocalCache()) {
					label = context.getResources().getString(R.string.message_publication_not_in_cache);
				} else {
					// Loading happens synchronously on the calling thread, and bindView calls this
					// while binding a row.
					chapterFile.forceLoadNow();
					// Only paragraph links give text, read from the start paragraph of the loaded
					// chapter; any other link type is labelled "Not found".
					if (bookLink instanceof BookLinkBase.ParagraphData) {
						int paragraphIndex = ((BookLinkBase.ParagraphData)bookLink).getStartParagraph();
						ParagraphPrimaryData paragraph = chapterFile.getParagraph(paragraphIndex, false);
						if (paragraph != null) {
							label = paragraph.getParagraphText();
						} else {
							label = "No preview available";
						}
					} else {
						label = "Not found";
					}

					// As a side effect, a link with no printable name gets its description filled
					// from the chapter metadata when that metadata exists.
					if (bookLink instanceof BookLinkBaseData && ((BookLinkBaseData)bookLink).getPrintableName() == null) {
						ChapterMutualData.ChapterMeta chapterMetaData = chapterFile.getChapterMetaData();
						if (chapterMetaData != null) {
							((BookLinkBaseData)bookLink).setPrintableDescription(chapterMetaData.getPrintableDescription(true));
						}
					}
				}

			} else {
				label = "Not found";
			}
			return label;
		}
		

    }
    
    /**
     * Action list whose click starts the online search when the network is up and switches the
     * button label to the running text; offline it only shows a message.
     */
    class TriggerOnlineSearch extends ActionElementList {
		
		@Override
		protected void onActionClick(View v) {
			if (MainActivity.isNetWorkAvailable()) {
				((TextView)v).setText(R.string.label_search_running);
				mSuggestionAdapter.includeOnlineResults(true);
			} else {
				MainActivity.showUiMessage(R.string.message_you_need_to_be_online);
			}
		}
    	
	}
    
    /**
     * A one-element result list holding just the action row; subclasses decide what a click does.
     */
    abstract class ActionElementList extends ArrayList<SearchResult> {
    	protected abstract void onActionClick(View v);
    	
    	public ActionElementList() {
    		super(1);
    		add(new ActionElement());
    	}
    	
    	/**
    	 * It has no book link, which is why bindView and getString test for this type before using
    	 * getBookLink.
    	 */
    	class ActionElement implements SearchResult {
			@Override
			public String getTextPreview(Context context) {
				//TODO get from resources
				return "search online";
			}
			@Override
			public BookLink getBookLink() {
				return null;
			}
			public void onActionClick(View v) {
				ActionElementList.this.onActionClick(v);
			}
    	}

    }
    
    /**
     * Cursor over the per-source result lists. Row positions are flat: position p belongs to the
     * first list, by ascending key, whose running total of sizes exceeds p.
     */
    class SuggestionAdapter extends AbstractCursor {
    	public static final int TYPE_LOC_BIBLE = 1;
    	public static final int TYPE_LOC_PUBLICATION = 2;
    	public static final int TYPE_LOC_FULLTEXTSEARCH = 3;
    	public static final int TYPE_WOL_SEARCH = 4;
    	/**
    	 * The column order defines the indices getColumnIndex returns for getString; only the
    	 * intent-data and extra-data columns carry values.
    	 */
    	String mColNames[] = new String[] { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA };
    	/**
    	 * Keyed by the TYPE_* constants. SparseArray keeps its keys sorted, so rows come in the
    	 * order bible, publication, full text, online.
    	 */
    	SparseArray<ArrayList<SearchResult>> mSubResultLists;
    	private Locale mLocale;
    	private String mQuery;
    	
    	public SuggestionAdapter() {
    		mSubResultLists = new SparseArray<ArrayList<SearchResult>>();
    	}
    	
    	public String getQuery() {
    		return mQuery;
    	}
    	
    	public Locale getLocale() {
    		return mLocale;
    	}
    	
    	protected SparseArray<ArrayList<SearchResult>> getResults() {
    		return mSubResultLists;
    	}

    	/**
    	 * Reset all internal data-containers and re-start fresh search
    	 * @param query
    	 * @param locale
    	 */
		public void resetSearch(String query, Locale locale) {
			synchronized (mPendingSearches) {
				// Each pending task of the previous query is cancelled and removed. The walk runs
				// from the end, so removals never shift the indices still to visit.
				int i = mPendingSearches.size() -1;
				while (i >= 0) {
					AsyncTask task = mPendingSearches.get(i);
					task.cancel(true);
					mPendingSearches.remove(task);
					i--;
				}
			}
			mQuery = query;
			mLocale = locale;
			// The three local tasks start here, and their results are merged with clearOld false.
			// The call below queues a clear of every old list and puts a fresh online-search
			// trigger row in place.
			runLocalSearch(query, locale);
			setSearchResultData(TYPE_WOL_SEARCH, new TriggerOnlineSearch(), true);
		}
		/**
		 * Publish new search result type list to the suggestion list
		 * @param type Must be one of TYPE_* constants
		 * @param data
		 * @param clearOld delete all existing sub-result-data-lists
		 */
		protected synchronized void setSearchResultData(final int type, final ArrayList<SearchResult> data, final boolean clearOld) {
			// All changes to the result array happen inside this posted runnable on the handler's
			// thread, serialized with each other. Passing null data removes that source type.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SparseArray<ArrayList<SearchResult>> results = getResults();
					if (clearOld) {
						results.clear();
					}
					if (data != null) {
						results.put(type, data);
					} else {
						results.remove(type);
					}
			    	MainSearchAdapter.this.notifyDataSetChanged();
				}
			});
		}
		
		private void runLocalSearch(final String query, final Locale locale) {
	    	new SearchTask() {
				@Override
				int getDataType() {
					return TYPE_LOC_BIBLE;
				}
				@Override
				protected Object doInBackground(Integer... params) {
					ArrayList<SearchResult> list = null;
					BibleStringParser parser = getBibleStringParser();
					try {
						// The shared bible parser is refilled with the query. A parse exception
						// means the text is no bible reference and leaves the list null.
						parser.replaceRawString(query, locale);
						list = parser.getResuls();
					} catch (BaseStringParser.BaseStringParseException e) {
						Debug.printInfo("No bible text detected " + e.getMessage());
					}
					return list;
				}
			};

			new SearchTask() {
				@Override
				int getDataType() {
					return TYPE_LOC_PUBLICATION;
				}
				@Override
				protected Object doInBackground(Integer... params) {
					ArrayList<SearchResult> list = null;
					try {
						WatchtowerPubStringParser parser = getPublicationStringParser();
						parser.replaceRawString(query, locale);
						list = parser.getResuls();
					} catch (BaseStringParser.BaseStringParseException e) {
						// Only publication parse failures of type 10 are logged; other parse
						// failures stay silent, and the list stays null either way.
						if (e instanceof WatchtowerPubStringParser.PubParseException && ((WatchtowerPubStringParser.PubParseException)e).getType() == 10) {
							Debug.printInfo("No publication detected " + e.getMessage());
						}
					}
					return list;
				}
			};

			new SearchTask() {
				@Override
				int getDataType() {
					return TYPE_LOC_FULLTEXTSEARCH;
				}
				@Override
				protected Object doInBackground(Integer... params) {
					try {
						// The locale is read again here at run time, from the selected paragraph
						// or the publication locale, and it shadows the locale parameter for this
						// search.
						ChapterMutualData.ParagraphTextInterface selection = ContentMainPageSlider.getSelectedParagraph();
						Locale locale;
						if (selection != null) {
							locale = selection.getLocale();
						} else {
							locale = MainActivity.getPublicationLocale();
						}
						return FulltextSearch.searchInLocalLibrary(query, locale);
					} catch (Exception e) {
						Debug.printException(e);
					}
					return null;
				}
			};  
		}

		public void includeOnlineResults(boolean set) {
			// Uses the query and locale stored by the last resetSearch; passing false does
			// nothing.
			final String query = getQuery();
			final Locale locale = getLocale();
			if (set) {
				new SearchTask() {
					boolean mFailed = false;
					@Override
					int getDataType() {
						return TYPE_WOL_SEARCH;
					}
					@Override
					protected Object doInBackground(Integer... params) {
			    		WolSearch wolSearch = new WolSearch();
			    		try {
							return wolSearch.search(query, locale);
						} catch (IOException e) {
							e.printStackTrace();
							mFailed = true;
						}
			    		return null;
					}
					@Override
					protected ArrayList<SearchResult> onNothingFound() {
						// An I/O failure shows the offline message and puts a fresh trigger row
						// back so the user can retry. An empty answer shows nothing found and
						// returns null, which removes the online section.
						if (mFailed) {
							MainActivity.showUiMessage(R.string.message_you_need_to_be_online);
							return new TriggerOnlineSearch();
						}
						MainActivity.showUiMessage(R.string.message_nothing_found);
						return null;
					}
				};
			}
		}
		
		
		@Override
		public int getCount() {
			SparseArray<ArrayList<SearchResult>> list = getResults();
			// The row total is the sum of all list sizes; for example 2 bible, 3 publication and 1
			// trigger row give 6.
			int count = 0;
			if (list == null) {
				return 0;
			}
			for (int i = 0; i < list.size(); i++) {
				count += list.valueAt(i).size();
			}
			return count;
		}

		@Override
		public String[] getColumnNames() {
			return mColNames;
		}
		
		public int getSourceType(int indexFlatList) {
			SparseArray<ArrayList<SearchResult>> list = getResults();
			// pos holds the flat start of each list. With sizes 2 and 3 under keys 1 and 2, index
			// 3 fails 3 < 2 and sets pos to 2, then passes 3 < 5 and returns key 2. Indexes past
			// the end throw.
			int pos = 0;
			for (int i = 0; i < list.size(); i++) {
				ArrayList<SearchResult> subList = list.valueAt(i);
				if (indexFlatList < subList.size() + pos) {
					return list.keyAt(i);
				}
				pos = pos + subList.size();
			}
			throw new IllegalStateException("Position not existing " + indexFlatList);
		}
		
		public SearchResult getItem() {
			// Uses the cursor's current position, so it must be called after the cursor has been
			// moved to the wanted row.
			int position = getPosition();
			return getItem(position);
		}
		
		public SearchResult getItem(int indexFlatList) {
			SparseArray<ArrayList<SearchResult>> list = getResults();
			// Same walk as getSourceType; in that example, index 3 returns element 3 - 2 = 1 of
			// the publication list.
			int pos = 0;
			for (int i = 0; i < list.size(); i++) {
				ArrayList<SearchResult> subList = list.valueAt(i);
				if (indexFlatList < subList.size() + pos) {
					return subList.get(indexFlatList-pos);
				}
				pos = pos + subList.size();
			}
			throw new IllegalStateException("Position not existing " + indexFlatList);
		}

		@Override
		public String getString(int column)
		{
			// A null here marks the action row, so onQueryTextSubmit launches nothing for it.
			// Other rows get a fixed non-null marker, and the actual link travels in the
			// extra-data column.
			if (column == getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) {
				// TODO enter action for TriggerOnlineSearch as well, even if it have no bookLink!
				return (getItem() instanceof ActionElementList.ActionElement) ? null : "bookLink";
			}
			if (column == getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)) {
				BookLink item = getItem().getBookLink();
				FileWriter.StringWriter writer = new FileWriter.StringWriter();
				try {
					// Only links that can export themselves as XML are written. The writer's text
					// is returned either way, or null if writing fails.
					if (item instanceof XmlDataChapter.XmlItemExport) {
						((XmlDataChapter.XmlItemExport) item).writeToXml(writer, item);
					}
					return writer.getString();
				} catch (IOException e) {
					Debug.printException(e);
				}
				return null;
			}

			return null;
		}

		@Override
		public short getShort(int column) {
			return 0;
		}

		@Override
		public int getInt(int column) {
			return 0;
		}

		@Override
		public long getLong(int column) {
			return 0;
		}

		@Override
		public float getFloat(int column) {
			return 0;
		}

		@Override
		public double getDouble(int column) {
			return 0;
		}

		@Override
		public boolean isNull(int column) {
			return false;
		}
		
		abstract class SearchTask extends CustomBaseAsyncTask {
			public SearchTask() {
				// Each task registers itself under the pending-list lock before it starts, so
				// resetSearch can cancel it; creating a subclass instance is enough to run it.
				synchronized (mPendingSearches) {
					mPendingSearches.add(this);
				}
				execute(null, null, false); 
				
			}
			@Override
			protected void actionOnPostExecute(Object result) {
				// A null result is first handed to onNothingFound; with the default null, that
				// source's list is removed from the suggestions.
				if (result == null) {
					result = onNothingFound();
				}
				setSearchResultData(getDataType(), (ArrayList<SearchResult>) result, false);
			}
			protected ArrayList<SearchResult> onNothingFound() {
				return null;
			}
			abstract int getDataType();
		}
    } // sub-class SuggestionAdapter


	@Override
	public int getItemViewType(int position) {
		SearchResult result = mSuggestionAdapter.getItem(position);
		int type;
		// Type 1 is the action row and 0 a normal result, matching the two view types so the list
		// recycles each layout only for its own kind.
		if (result instanceof ActionElementList.ActionElement) {
			type = 1;
		} else {
			type = 0;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view;
		if (getItemViewType(cursor.getPosition()) == 1) {
			view = mInflater.inflate(R.layout.main_search_actionitem, parent, false);
		} else {
			view = mInflater.inflate(R.layout.main_search_listitem, parent, false);
		}
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView firstLine = (TextView)view.findViewById(R.id.search_listitem_caption);
		int position = cursor.getPosition();
		// The cursor handed in is the SuggestionAdapter returned by runQuery, so both the item and
		// its source type come from its flat position.
		final SearchResult item = ((SuggestionAdapter) cursor).getItem();
		int type = ((SuggestionAdapter) cursor).getSourceType(position);
		if (item instanceof ActionElementList.ActionElement) {
			TextView btn = (TextView)view.findViewById(R.id.search_actionitem_btn);
			btn.setText(R.string.label_search_online);
			// The click is forwarded to the action element, which passes it on to its owning list
			// to start the online search.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ActionElementList.ActionElement)item).onActionClick(v);
				}
			});
		} else {
			TextView previewText = (TextView)view.findViewById(R.id.search_listitem_text_preview);
			//TODO if LocalContentSearchResult, call getTextPreview in asyncTask to have smooth UI
			previewText.setText(item.getTextPreview(context));
			String firstLineText = item.getBookLink().getPrintableDescription(context, MainActivity.getPublicationLocale());
			firstLine.setText(firstLineText);
			View indicatorView = view.findViewById(R.id.search_listitem_colorindicator);
			
			// The indicator background level equals the source type: 1 bible, 2 publication, 3
			// full text, and 4 for online or any other type.
			if (type == SuggestionAdapter.TYPE_LOC_BIBLE) {
				indicatorView.getBackground().setLevel(1);
			} else if (type == SuggestionAdapter.TYPE_LOC_PUBLICATION) {
				indicatorView.getBackground().setLevel(2);
			} else if (type == SuggestionAdapter.TYPE_LOC_FULLTEXTSEARCH) {
				indicatorView.getBackground().setLevel(3);
			} else {
				indicatorView.getBackground().setLevel(4);
			}
		}
	}
}
