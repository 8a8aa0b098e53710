/*
 * Before handing the adapter to the position-keeping list, adds the header view supplied by an
 * adapter that implements ListHeaderFooter.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class ListViewHeadFoot extends ListViewPositionMaintenance {

    public ListViewHeadFoot(Context context) {
        super(context);
    }

    public ListViewHeadFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewHeadFoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
		// Each such call adds one more header while earlier ones stay; the header row is
		// selectable only if the adapter says so.
		if (adapter instanceof ListHeaderFooter) {
			ListHeaderFooter headerFooterAdapter = (ListHeaderFooter) adapter;
			View headerView = headerFooterAdapter.getHeaderView(this);
			addHeaderView(headerView, null, headerFooterAdapter.isSelectable());
		}
		super.setAdapter(adapter);
    }
}
