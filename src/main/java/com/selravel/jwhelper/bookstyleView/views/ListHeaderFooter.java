/*
 * Lets an adapter supply the list's header view and say whether that header can be selected.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.view.View;
import android.view.ViewGroup;

public interface ListHeaderFooter {
	public boolean isSelectable();
	public View getHeaderView(ViewGroup parent);
}
