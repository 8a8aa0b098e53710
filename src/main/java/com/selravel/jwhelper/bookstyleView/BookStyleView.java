/*
 * Hosts one full-size list that shows a book-style adapter, with a caption row above it.
 * setAdapter first lets swapView pick the list type the adapter needs, inflating a new ListView or
 * ExpandableListView layout when the current one does not fit. It then shows the adapter's caption
 * or hides it, and attaches the adapter. Every instance registers with the one static
 * BookStyleConfig and redraws its caption and rows when the base text size changes. Highlight-mode
 * changes lock or unlock scrolling and are passed on to the adapter, and the caption text survives
 * state save and restore inside a Bundle.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.util.ArrayList;

public class BookStyleView extends LinearLayout implements HighLightModeChangeListener, BookStyleConfig.OnConfigChangedListener
{
	protected BookstyleBaseListView listView = null;
	
	/**
	 * Opaque base colour; getTargetColor keeps its RGB and replaces only the alpha.
	 */
	protected Integer mBaseColor = Color.rgb(0x44, 0x44, 0x88);
	
	private UserStylesPicker mUserStylesPicker;
	ContentImageListener mContentImageListener;
	
	/**
	 * Static, so every BookStyleView shares one config, and each instance adds itself as a
	 * listener to it in initViews.
	 */
	public static BookStyleConfig mBookStyleConfig = new BookStyleConfig();
	
	public BookStyleView(Context context)
	{
		super(context);
		initViews();
	}

	//needed because default xml inflate use this Constructor
	public BookStyleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public BookStyleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Only logs the request; it does not call the superclass, so the request is not passed up to
	 * parent views.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean b)
	{
		Debug.printError("requestDisallowInterceptTouchEvent "+b);
	}
	
	/**
	 * normally only called in constructor
	 */
	protected void initViews()
	{
		mBookStyleConfig.addOnConfigChangedListener(this);
		// On the first call the list layout is inflated; otherwise the existing children are
		// scanned and the last bookstyleListView found becomes the list.
		if (listView == null) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bookstyleview, null);
			listView = (bookstyleListView) contentView.findViewById(R.id.BookstyleView_Content);
			//set fullscreen size
			addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			//hide default caption textview
			TextView captionView = (TextView) findViewById(R.id.BookstyleView_Caption);
			// The caption stays hidden until setAdapter gets an adapter that has a caption string
			// and data.
			captionView.setVisibility(View.GONE);
			captionView.setTextSize(mBookStyleConfig.getBaseTextSize()); 
			captionView.setTypeface(null, Typeface.BOLD);
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof bookstyleListView) {
					listView = (bookstyleListView) getChildAt(i);
				}
			}
		}
	}
	protected TextView getCaptionView() {
		return (TextView) findViewById(R.id.BookstyleView_Caption);
	}
	
	public void setAdapter(BookstyleAdapter adapter) {
		// A null adapter keeps the current list; the IllegalStateException comes only when the
		// current view is neither kind of list and no swap applies.
		BookstyleBaseListView targetAdapterView = swapView(listView, adapter);
		if (targetAdapterView == null)
			throw new IllegalStateException("Listview type not detected "+adapter);
		listView = targetAdapterView;
		// A MainBookstyleViewAdapter is linked to the secondary content view that MainActivity
		// returns.
		if (adapter instanceof MainBookstyleViewAdapter) {
			((MainBookstyleViewAdapter)adapter).setLinkedBookView(MainActivity.getBookStyleView(MainActivity.BOOKSTYLE_CONTENT_SEC));
		}
		setAdapter(targetAdapterView, adapter);
	}
	
	/**
	 * Returns the view the adapter should go into, replacing all children when the type must
	 * change: a ResearchBookViewAdapter needs an ExpandableListView, and a BaseBookstyleAdapter
	 * needs a plain list, so an expandable list or a non-list is swapped out. In every other case
	 * the current list is reused, and null comes back only when it is neither list type.
	 */
	protected BookstyleBaseListView swapView(BookstyleBaseListView listView, Object adapter) {
		BookstyleBaseListView newListView = null;
		Debug.print("view "+getLeft()+" "+getTop()+" "+getWidth()+" "+getHeight());
		
		Debug.printError("swapView "+listView+" "+adapter+" "+(listView instanceof ExpandableListView));
		if (adapter instanceof ResearchBookViewAdapter && !(listView instanceof ExpandableListView)) {
			removeAllViews();
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bookstyle_expandablelistview, null);
			BookstyleExpandableListView expandableListView = (BookstyleExpandableListView) contentView.findViewById(R.id.BookstyleView_Content);
			//set fullscreen size
			addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					Debug.print("group expand");
					// Returning false leaves group expand and collapse to the default handling.
					return false;
				}
			});
			newListView = expandableListView;
		} else if (adapter instanceof BaseBookstyleAdapter && (listView instanceof ExpandableListView || !(listView instanceof ListView))) {
			Debug.print("swap to ListView");
			removeAllViews();
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bookstyleview, null);
			newListView = (bookstyleListView) contentView.findViewById(R.id.BookstyleView_Content);
			//set fullscreen size
			addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if (listView instanceof ExpandableListView) {
			newListView = listView;
		} else if (listView instanceof ListView) {
			newListView = listView;
		}
		return newListView;
	}
	protected void setAdapter(BookstyleBaseListView listView, BookstyleAdapter adapter) {
		TextView captionView = (TextView) findViewById(R.id.BookstyleView_Caption);
		if (adapter != null) {
			String captionString =  adapter.getCaptionString();
			// A caption is shown only when the adapter both supplies one and has data; it gets the
			// light background tint.
			if (captionString != null && adapter.hasData()) {
				captionView.setText(captionString);
				captionView.setBackgroundColor(getTargetColor(AdapterStyling.COLORSTYLE_BG_LIGHT));
				captionView.setVisibility(View.VISIBLE);
			} else {
				captionView.setVisibility(View.GONE);
			}
		} else {
			captionView.setVisibility(View.GONE);
		}
		
		getAdapter();
		// Clearing the adapter also drops the content image listener, so ChapterView stops syncing
		// image sliders.
		if (adapter == null) {//no adapter -> free content image listeners
			mContentImageListener = null;
		}

		if (listView instanceof ListView) {
			listView.setAdapter(adapter);
		} else if (listView instanceof ExpandableListView) {
			((ExpandableListView)listView).setAdapter((ExpandableListAdapter)adapter);
		} else {
			throw new IllegalStateException("Adaptertype unknown "+adapter);
		}
	}
	public HighlightableBookstyleAdapter getAdapter()
	{
		// The cast throws ClassCastException if the list holds an adapter that is not a
		// HighlightableBookstyleAdapter.
		return getListView() != null ? (HighlightableBookstyleAdapter)getListView().getAdapter() : null;
	}
	public BookstyleBaseListView getListView()
	{
		return listView;
	}
	public boolean isEmpty()
	{
		return getAdapter() == null;
	}
	public void jump2Position(int position)
	{
		Debug.print("jump to position "+position+" "+getListView().getAdapter());
		getListView().jump2Position(position);
	}
	@Override
	public Parcelable onSaveInstanceState()
	{
		Debug.print("onSaveInstanceState BookStyleView");

		// The state is a Bundle holding a State under State.STATE; onRestoreInstanceState expects
		// exactly this shape.
		Bundle bundle  = new Bundle();
		TextView captionView = (TextView) findViewById(R.id.BookstyleView_Caption);
		CharSequence captionString = captionView.getText();
		State customViewState = new State(super.onSaveInstanceState(), captionString) ;
		bundle.putParcelable(State.STATE, customViewState);
		return bundle;
	}
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		Debug.print("onRestorestate state "+state);
		// Anything that is not a Bundle, or does not hold a State, falls back to EMPTY_STATE, so
		// no caption is restored.
		try{
			Debug.print("content "+state.describeContents());
			Bundle bundle = (Bundle) state;
			Parcelable partialState = bundle.getParcelable(State.STATE);
			Debug.print("onRestorestate parcel "+partialState);
			if (partialState instanceof State) {
				State customViewState = (State)partialState;
				Debug.print("instance of customViewState "+customViewState);

				TextView captionView = (TextView) findViewById(R.id.BookstyleView_Caption);
				captionView.setText(customViewState.getCaptionString());

				Debug.print("onRestoreInstanceState BookStyleView"+customViewState.getCaptionString());
				super.onRestoreInstanceState(customViewState.getSuperState());
			} else {
				Debug.print("instance of viewbasesaved");
				super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
			}
		} catch (ClassCastException e) {
			Debug.print("ClassCastException, skiped restore instancestate "+state);
			e.printStackTrace();
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		}
	}
	/**
	 * Saved view state that also carries the caption text.
	 */
	protected static class State extends BaseSavedState
	{
		protected static final String STATE = "BookStyleView.STATE";
		private CharSequence captionString;
		
		private State(Parcel parcel) {
			super(parcel);
			// Reads in the same order writeToParcel writes: superclass state first, then the
			// caption.
			captionString = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
		}
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			TextUtils.writeToParcel(captionString, out, flags);
		}
		public State(Parcelable parcelable, CharSequence captionString) {
			super(parcelable);
			this.captionString = captionString;
		}
		public CharSequence getCaptionString()
		{
			return captionString;
		}
		public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
			@Override
			public State createFromParcel(Parcel in) {
				return new State(in);
			}
			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};
	}
	
	@Override
	public void onHighlightModeChanged(HighLightMode highLightMode) {
		// Scrolling is locked while highlight mode is active and unlocked otherwise; this throws
		// if no list exists.
		if (HighLightMode.isHighlightMode())
			getListView().setScrollLock(true);
		else
			getListView().setScrollLock(false);
		BookstyleAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.onHighlightModeChanged(highLightMode);
		}
	}

	public void setContentImageListener(ContentImageListener contentImageListener) {
		mContentImageListener = contentImageListener;
	}
	public void removeContentImageListener(ContentImageListener contentImageListener) {
		mContentImageListener = null;
	}

	public static interface ContentImageListener {
		public ArrayList<ContentImageSlider> getContentImageViewList();
	}
	
	@Override
	public void onConfigChanged(int[] changedValues)
	{
		// Only the base text size is handled: it resizes the caption and notifies the adapter so
		// the rows are drawn again at the new size.
		for (int changeVal:changedValues) {
			if (changeVal == BookStyleConfig.VALUE_BASE_TEXTSIZE) {
				getCaptionView().setTextSize(mBookStyleConfig.getBaseTextSize());
				BaseAdapter adapter = getListView().getAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	protected void setUserStylesPicker(UserStylesPicker uStylesPicker) {
		mUserStylesPicker = uStylesPicker;
	}
	
	/**
	 * setUserStylesPicker must be called first, or this throws NullPointerException.
	 */
	public UserStyles getUserStyles() {
		return mUserStylesPicker.getUserStyles();
	}
	
	/*****
	 * Adapter interface stuff
	 */
	//styles for getTargetColor 
	public static interface AdapterStyling
	{
		/**
		 * Each style maps to a fixed alpha in getTargetColor.
		 */
		public static final int COLORSTYLE_BG_LIGHT = 1;
		public static final int COLORSTYLE_BG_MEDIUM = 2;
		public static final int COLORSTYLE_BG_HIGH = 3;
		public static final int COLORSTYLE_BG_ALERT = 4;
		
		public int getTargetColor(int colorStyle);
	}
	/**
	 * Returns the base color with an alpha depending on the given style,
	 * or a fixed red tone for the alert style. Unknown styles get full alpha.
	 * @param colorStyle
	 * @return
	 */
	public int getTargetColor(int colorStyle) {
		// For example, COLORSTYLE_BG_MEDIUM with the default base colour gives argb(80, 0x44,
		// 0x44, 0x88), which is 0x50444488.
		final int baseValue;
		if (colorStyle == AdapterStyling.COLORSTYLE_BG_LIGHT) {
			baseValue = 30;
		} else if (colorStyle == AdapterStyling.COLORSTYLE_BG_MEDIUM) {
			baseValue = 80;
		} else if (colorStyle == AdapterStyling.COLORSTYLE_BG_HIGH) {
			baseValue = 140;
		} else if (colorStyle == AdapterStyling.COLORSTYLE_BG_ALERT) {
			return Color.argb(50, 255, 0, 0);
		} else {
			baseValue = 255;
		}
		return Color.argb(baseValue, Color.red(mBaseColor), Color.green(mBaseColor), Color.blue(mBaseColor));
	}
}
