package com.selravel.jwhelper.Adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Lets an observer record a position before the data changes. Afterwards it can turn the saved
 * description back into a position.
 */
public abstract class PreChangeNotificationBaseAdapter extends BaseAdapter {
	private PreChangeDataSetObserver mPreChangeDataSetObserver;
	public abstract int getPosition4Description(Object description);

	public static abstract class PreChangeDataSetObserver extends DataSetObserver {
		public abstract void saveFirstVisiblePosition();
		public abstract void savePosition(int adapterPosition, Object description);
	}
	/**
	 * Save position description before notifyDataSetChanged is called.
	 * The registered pre change observer gets the position and its description from getPositionDescription,
	 * which can be turned back into an adapter position via getPosition4Description().
	 * A negative position makes the observer save the first visible position instead.
	 * @param adapterPosition the last position before change
	 */
	protected void saveItemPositionOnScreen(int adapterPosition) {
		// registerSavePositionObserver must have been called first, since the observer field
		// starts null.
		if (adapterPosition < 0) {
			mPreChangeDataSetObserver.saveFirstVisiblePosition();
		} else {
			mPreChangeDataSetObserver.savePosition(adapterPosition, getPositionDescription(adapterPosition));
		}
	}
	/**
	 * Registers the observer used by saveItemPositionOnScreen and as data set observer.
	 * @param dataSetObserver the pre change observer
	 */
	public void registerSavePositionObserver(PreChangeDataSetObserver dataSetObserver) {
		mPreChangeDataSetObserver = dataSetObserver;
		// The same observer also receives the normal onChanged and onInvalidated calls.
		super.registerDataSetObserver(dataSetObserver);
	}
	public abstract Object getPositionDescription(int adapterPosition);
}
