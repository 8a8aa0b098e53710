/*
 * ExpandableListView used as a bookstyle list. Its scroll lock stops the list from intercepting
 * touches, so child views receive them.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class BookstyleExpandableListView extends ExpandableListView implements BookstyleBaseListView {
	private boolean mScrollLock = false;

	public BookstyleExpandableListView(Context context) {
		super(context);
	}

	public BookstyleExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookstyleExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    public BaseAdapter getAdapter() {
    	return (BaseAdapter) super.getAdapter();
    }
    
    /**
     * Despite the parameter name, true turns the lock on: the list then stops intercepting touch
     * events and leaves them to its children.
     */
    @Override
    public void setScrollLock(boolean scrollEnabled) {
    	mScrollLock  = scrollEnabled;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollLock ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void jump2Position(int position) {
		
	}

	/**
	 * The adapter passed in must also implement ExpandableListAdapter, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void setAdapter(BookstyleAdapter bookstyleAdapterParagraph) {
		super.setAdapter((ExpandableListAdapter)bookstyleAdapterParagraph);
	}
}
