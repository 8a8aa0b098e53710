/*
 * Shows one chapter, or a chapter paired with a second one, as a scrolling list of paragraphs
 * inside this LinearLayout, built from an inflated page layout with a hidden caption. setContent
 * picks an adapter through createAdapter according to the book style config and attaches the
 * wrapped click listener. When a full initialisation targets a paragraph, it scrolls there once
 * the adapter reports its data loaded. Paragraph clicks first mark the clicked row as checked and
 * then reach the caller's listener, while a shared ScrollChange reports the visible paragraph ids
 * whenever scrolling stops.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.jwhelper.Adapter.AdapterChapterText;
import com.selravel.jwhelper.Adapter.AdapterChapterText.ParagraphClickListener;
import com.selravel.jwhelper.Adapter.AdapterMultiLanguage;
import com.selravel.jwhelper.ChapterData.BookLinkBase.ParagraphData;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.ChapterText.ContentFilter;
import com.selravel.jwhelper.ChapterData.EditableParagraph;
import com.selravel.jwhelper.ChapterData.NeededDataRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig.PageDisplayMultiChapter;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig.PageDisplaySetting;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationGetter;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

public class ChapterPage extends LinearLayout implements ContentPage {
	private TextView mCaptionView;
	
	private ListViewTouchable mListView;
	private ParagraphClickListener<EditableParagraph> mParagraphClickListener;
	/**
	 * Created by the field initializer, which runs before the constructor body, so it already
	 * exists when initViews attaches it to the list.
	 */
	private ScrollChange mScollListener = new ScrollChange();
	
	public ChapterPage(Context context) {
		super(context);
		initViews();
	}

	public ChapterPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChapterPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	protected BookStyleConfig getBookStyleConfig() {
		return MainActivity.getMainContentBaseView().getBookStyleConfig();
	}
	
	protected ListViewTouchable getListView() {
		return mListView;
	}
	
	protected void initViews() {
		Debug.print("Init ChapterPageViews");
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Inflated without a parent, so the page is added below with explicit MATCH_PARENT
		// parameters rather than ones from the layout file.
		View page = LayoutInflater.from(getContext()).inflate(R.layout.listview_page, null);
		
		TextView captionView = (TextView) page.findViewById(R.id.BookstyleView_Caption);
		captionView.setVisibility(View.GONE);
		captionView.setTextSize(getBookStyleConfig().getBaseTextSize());
		captionView.setTypeface(null, Typeface.BOLD);
		mCaptionView = captionView;
        // TODO: set caption

        ListViewTouchable listView = (ListViewTouchable)page.findViewById(R.id.BookstyleView_Content);
        listView.setOnScrollListener(mScollListener);
        // Single choice mode lets setItemChecked in the click wrapper mark exactly one paragraph,
        // while the transparent selector suppresses the default press highlight.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(android.R.color.transparent);
        
        mListView = listView;
        addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * The wrapper is handed to an adapter only inside setContent, so this must be called before
	 * setContent to reach the adapter being shown.
	 */
	public void setParagraphClickListener(final ParagraphClickListener<EditableParagraph> parentListener) {
		mParagraphClickListener = new ParagraphClickListener<EditableParagraph>() {
			
			@Override
			public void onParagraphClick(EditableParagraph clickedParagraph, Object clickedParagraphChildElement) {
				
				int parId = clickedParagraph.getParagraphId();
				// this should be called always from UiThread, so no sync needed
				int pos = getChapter().getPositionByParagraphId(parId);
				
				// The paragraph id is mapped to its list row through the current chapter, and that
				// row becomes the single checked item before the caller is notified.
				getListView().setItemChecked(pos, true);
				
				parentListener.onParagraphClick(clickedParagraph, clickedParagraphChildElement);
			}
			
		};
	}
	
	public void notifyDataSetChanged() {
		ListAdapter adapter = (ListAdapter)getListView().getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter)adapter).notifyDataSetChanged();// TODO: needed at all?
		}
	}
	
	/**
	 * Returns the adapter's item id for the first visible row, which this class treats as a
	 * paragraph id.
	 */
	public long getFirstVisibleParagraphId() {
        ListView listView = getListView();
		int position = listView.getFirstVisiblePosition();
		return listView.getAdapter().getItemId(position);
	}
	
	/**
	 * The multi-language adapter is used only when a page display setting exists, the
	 * identification is key based, the setting is a PageDisplayMultiChapter and it converts the
	 * identification into a second one; every other case, including an unsupported setting, falls
	 * back to a plain AdapterChapterText.
	 */
	protected AdapterChapterText createAdapter(ChapterIdentificationBase contentIdent, NeededDataRoutines neededDataInfo, ContentFilter contentFilter) {
		AdapterChapterText chapterAdapter = null;
		// do we have a multiple chapters regulation set in bookstyle config?
		PageDisplaySetting pageSettings = getBookStyleConfig().getPageDisplaySetting();
		if (pageSettings != null && contentIdent instanceof ChapterIdentificationByKey) {
			ChapterIdentificationByKey primChapterIdent = (ChapterIdentificationByKey)contentIdent;
			if (pageSettings instanceof PageDisplayMultiChapter) {
				ChapterIdentificationBase secondIdentification = ((PageDisplayMultiChapter) pageSettings).convertChapterIdent(primChapterIdent);
				if (secondIdentification != null) {// second chapter available?
					chapterAdapter = new AdapterMultiLanguage(contentIdent, secondIdentification, contentFilter, neededDataInfo);
				}
			} else {
				Debug.printError("PageDisplaySetting can not be handled " + contentIdent);// TODO: give more info on which settings this was 
			}
		}
		if (chapterAdapter == null) {// should instead have a default adapter and some types dont set?
            chapterAdapter = new AdapterChapterText(contentIdent, contentFilter);
        }
		return chapterAdapter;
	}
	
	@Override
	public void setContent(final ChapterIdentificationBase contentIdent, NeededDataRoutines neededDataInfo, ContentFilter contentFilter, boolean fullInit) {
		final AdapterChapterText adapter = createAdapter(contentIdent, neededDataInfo, contentFilter);
		if (neededDataInfo != null) {
			adapter.setNeededData(neededDataInfo);
		}
		// Scrolling is wired only for a full initialisation whose identification also carries a
		// start paragraph; otherwise no position is requested.
		if (fullInit && (contentIdent instanceof ParagraphData)) {// scroll to selected paragraph; 
			Runnable runAfterDataLoaded = new Runnable() {
				
				@Override
				public void run() {
					Runnable run = new Runnable() {
						@Override
						public void run() {
							int startParagraphId = ((ParagraphData) contentIdent).getStartParagraph();
							int position = adapter.getPositionOfId(startParagraphId);// add some padding (for non-fullscreen)
							// Two rows of padding stay above the target: a paragraph at row 7
							// selects row 5, while rows 0 and 1, or any smaller result, select row
							// 0.
							if (position > 1) {
								position = position-2;
							} else {
								position = 0;// else we dont use any padding
							}
							getListView().setSelection(position);
						}
					};
					getListView().post(run);// after layout finished we can directly scroll to position
					getListView().postDelayed(run, 500);// well, sometimes, it doesn't work... try again later
				} 
			};
			// Handing the runnable to the adapter delays the position lookup until the chapter
			// data exists.
			adapter.setRunAfterDataLoaded(runAfterDataLoaded);
		}
		if (mParagraphClickListener != null) {
			adapter.setParagraphClickListener(mParagraphClickListener);
		}
		getListView().setAdapter(adapter);
	}
	
	@Override
	public void clearContent() {
		getListView().setAdapter(null);// TODO: better call adapter clear routines, explicit
	}
	
	/**
	 * Throws IllegalStateException when no adapter is set or the adapter is not a
	 * ChapterIdentificationGetter, for example after clearContent.
	 */
	@Override
	public ChapterIdentificationBase getContent() {
		ListAdapter adapter = getListView().getAdapter();
		if (adapter != null && adapter instanceof ChapterIdentificationGetter) {
			 return ((ChapterIdentificationGetter)adapter).getIdentification();
		}
		// TODO: get by mainPosition value?
		throw new IllegalStateException("Not implemented");// TODO: remove/replace?
	}
	
	/**
	 * Returns null when the list holds no AdapterChapterText, for instance after clearContent.
	 */
	public ChapterText getChapter() {
		ListAdapter adapter = getListView().getAdapter();
		return adapter instanceof AdapterChapterText ? (ChapterText) ((AdapterChapterText)adapter).getChapterText() : null;
	}

	@Override
	public void refreshTextLayout() {
		getListView().notifyDataSetChanged();// display updated styles
	}
	
	/**
	 * Clears only when the given listener is the registered one, so removing a listener that was
	 * already replaced keeps the newer one.
	 */
	public void removeParagraphScrollListener(ParagraphScrollListener ParagraphScrollListener) {
		if (mScollListener.mListener == ParagraphScrollListener) {
			mScollListener.setListener(null);// TODO: check if null.. never remove once added?
		}
	}
	public void setParagraphScrollListener(ParagraphScrollListener ParagraphScrollListener) {
		mScollListener.setListener(ParagraphScrollListener);
	}
	
	/**
	 * Builds one id per visible row, first to last inclusive; with rows 10 to 14 visible the array
	 * holds five ids, each the adapter item id cast to int.
	 */
	public int[] getVisibleParagraphIds() {
		ListAdapter adapter = getListView().getAdapter();
		int start = getListView().getFirstVisiblePosition();
		int end = getListView().getLastVisiblePosition();
		int [] result = new int [end - start +1];
		for (int i = start; i <= end; i++) {
			result[i - start] = (int) adapter.getItemId(i);
		}
		return result;
	}
	
	public interface ParagraphScrollListener {
		public void onVisibleParagraphsChange(int[] visibleParagraphIds);
	}
	/**
	 * Holds at most one ParagraphScrollListener; setting another replaces the previous one.
	 */
	class ScrollChange implements OnScrollListener {
		ParagraphScrollListener mListener;

	    public void setListener(ParagraphScrollListener ParagraphScrollListener) {
 			mListener = ParagraphScrollListener;
		}
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	Debug.print("CP onScrollStateChanged");
	        // Reports only when scrolling comes to rest, so a fling yields one callback with the
	        // final visible ids instead of one per frame.
	        if (scrollState == SCROLL_STATE_IDLE) {
				if (mListener != null) {
					mListener.onVisibleParagraphsChange(getVisibleParagraphIds());
				}
	        }
	    }
		
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {}
	};
}
