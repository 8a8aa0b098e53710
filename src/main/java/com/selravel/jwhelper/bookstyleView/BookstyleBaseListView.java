/*
 * Declares what a chapter list view exposes: jumping to an index, taking a BookstyleAdapter, and
 * locking scrolling.
 */
package com.selravel.jwhelper.bookstyleView;

import android.widget.BaseAdapter;

public interface BookstyleBaseListView {

	public void jump2Position(int referenceIndex);
	public void setAdapter(BookstyleAdapter adapter);
	public BaseAdapter getAdapter();
	public void setScrollLock(boolean scrollLock);

}
