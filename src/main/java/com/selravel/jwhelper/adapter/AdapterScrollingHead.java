/*
 * Wraps a data adapter and, while isHeadActive returns true, puts one header row from a ViewGetter
 * at position 0 ahead of the data rows. Each position-based method maps position 0 to the header
 * and shifts other positions down by one before delegating. Observers, notifications, stable ids
 * and emptiness go straight to the wrapped adapter. The header gets its own view type, numbered
 * right after the wrapped adapter's types.
 */
package com.selravel.jwhelper.Adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AdapterScrollingHead<A extends BaseAdapter> extends BaseAdapter {
	private final A mDataAdapter;
	private ViewGetter mViewGetter;
	/**
	 * -1 means not computed yet; it becomes the wrapped adapter's type count, one past its highest
	 * type.
	 */
	private int VIEWTYPE_HEADER = -1;

	public static interface ViewGetter {
		View getHeaderView(View reuseView, ViewGroup parent);
	}
	
	public AdapterScrollingHead(A adapter, ViewGetter headView) {
		mDataAdapter = adapter;
		mViewGetter = headView;
	}
	
	public A getWrappedAdapter() {
		return mDataAdapter;
	}
	
	@Override
	public int getCount() {
		int dataCount = mDataAdapter.getCount();
		// Example: 4 data items give 5 rows with the head active.
		return isHeadActive() ? dataCount + 1 : dataCount;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AdapterScrollingHead) {
			return super.equals(o);
		} else {
			return mDataAdapter.equals(o);
		}
		
	}
	@Override
	public int hashCode() {
		return mDataAdapter.hashCode();
	}
	
	@Override
	public View getView(int adapterPos, View reuseView, ViewGroup viewGroup) {
		int dataAdapterPos = adapterPos;
		if (isHeadActive()) {
			if (adapterPos == 0) {
				return mViewGetter.getHeaderView(reuseView, viewGroup);
			}
			dataAdapterPos--;
		}
		return mDataAdapter.getView(dataAdapterPos, reuseView, viewGroup);
	}

	@Override
	public int getViewTypeCount() {
		// One type is reserved for the header even while the head is inactive.
		return mDataAdapter.getViewTypeCount() + 1;
	}
	@Override
	public boolean hasStableIds() {
		return mDataAdapter.hasStableIds();
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers sit on the wrapped adapter, so its changes reach them directly and this
		// wrapper's own notify calls reach them through delegation.
		mDataAdapter.registerDataSetObserver(observer);
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataAdapter.unregisterDataSetObserver(observer);
	}
	@Override
	public void notifyDataSetChanged() {
		mDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetInvalidated() {
		mDataAdapter.notifyDataSetInvalidated();
	}
	@Override
	public boolean areAllItemsEnabled() {
		return mDataAdapter.areAllItemsEnabled();
	}
	@Override
	public boolean isEnabled(int position) {
		if (isHeadActive()) {
			if (position == 0) {
				return true;
			}
			position--;
		}
		return mDataAdapter.isEnabled(position);
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (isHeadActive()) {
			if (position == 0) {
				return mViewGetter.getHeaderView(convertView, parent);
			}
			position--;
		}
		return mDataAdapter.getDropDownView(position, convertView, parent);
	}
	@Override
	public int getItemViewType(int adapterPos) {
		int dataAdapterPos = adapterPos;
		if (isHeadActive() && adapterPos == 0) {
			if (VIEWTYPE_HEADER == -1) {
				VIEWTYPE_HEADER = mDataAdapter.getViewTypeCount();
			}
			return VIEWTYPE_HEADER;
		}
		if (isHeadActive()) {
			dataAdapterPos--;
		}
		return mDataAdapter.getItemViewType(dataAdapterPos);
	}
	@Override
	public boolean isEmpty() {
		return mDataAdapter.isEmpty();
	}
	
	@Override
	public Object getItem(int adapterPos) {
		if (isHeadActive() && adapterPos == 0) {
			return null; // TODO create a simple description item
		}
		if (isHeadActive()) {
			adapterPos--;
		}
		return mDataAdapter.getItem(adapterPos);
	}
	@Override
	public long getItemId(int adapterPos) {
		if (isHeadActive() && adapterPos == 0) {
			// The header row has no data item, so it gets id -2.
			return -2; // return invalid ID
		}
		if (isHeadActive()) {
			adapterPos--;
		}
		return mDataAdapter.getItemId(adapterPos);
	}
	/**
	 * overwrite this to decide if head should be enabled or not
	 */
	public boolean isHeadActive() {
		return true;
	}
}
