package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.selravel.jwhelper.Adapter.PreChangeNotificationBaseAdapter;

/**
 * Keeps the scroll position when the adapter's data changes.
 * Works together with PreChangeNotificationBaseAdapter.
 */
public class ListViewPositionMaintenance extends ListView{

	/**
	 * One observer per list, reused for every adapter set later, so a pending saved position
	 * carries over.
	 */
	PreChangeNotificationBaseAdapter.PreChangeDataSetObserver mDataSetObserver = new MyPreChangeDataSetObserver();

    public ListViewPositionMaintenance(Context context) {
        super(context);
    }

    public ListViewPositionMaintenance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewPositionMaintenance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && adapter instanceof PreChangeNotificationBaseAdapter) {
            ((PreChangeNotificationBaseAdapter) adapter).registerSavePositionObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
    }

    public class MyPreChangeDataSetObserver extends PreChangeNotificationBaseAdapter.PreChangeDataSetObserver {
    	private Object mToBeRememberedItemDescription;
    	private int mNextTargetYPosition;

    	/**
    	 * Applies a saved position once and then clears it. Without a saved description a change
    	 * leaves the scroll position alone.
    	 */
    	@Override
    	public void onChanged() {
    		if (mToBeRememberedItemDescription != null) {
    			// Old position is set. This will be now the new position
    			ListAdapter adapter = getAdapter();
    			if (adapter instanceof WrapperListAdapter) {
    				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
    			}
    			
    			if (mToBeRememberedItemDescription != null && adapter instanceof PreChangeNotificationBaseAdapter) {
    				PreChangeNotificationBaseAdapter adapterItems = ((PreChangeNotificationBaseAdapter) adapter);
    				final int position = adapterItems.getPosition4Description(mToBeRememberedItemDescription) + getHeaderViewsCount();

    				// "reset" last position for future call of onChanged
    				mToBeRememberedItemDescription = null;

    				// Applied now and again after the next layout pass, because the list may not
    				// have laid out the new data yet.
    				setSelectionFromTop(position, mNextTargetYPosition);

    				// Restore the position after the changes have been applied
    				post(new Runnable() {
    					@Override
    					public void run() {
    						setSelectionFromTop(position, mNextTargetYPosition);
    					}
    				});
    			}
    		}
    	}

    	@Override
    	public void onInvalidated() {
    		// Invalidated data discards any pending position.
    		mToBeRememberedItemDescription = null;
    	}

    	@Override
    	public void savePosition(int position, Object positionDescription) {
    		// Keeps the offset only when the item is on screen. Otherwise the offset from an
    		// earlier save stays in use.
    		mToBeRememberedItemDescription = positionDescription;
    		
    		// Remember offset of position
    		int startPosition = position - getFirstVisiblePosition();
    		if (startPosition >= 0) {
    			View child = getChildAt(startPosition);
    			if (child != null) {
        			mNextTargetYPosition = child.getTop();
    			}
    		}
    	}
    	@Override
    	public void saveFirstVisiblePosition() {
    		final int position = getFirstVisiblePosition() - getHeaderViewsCount();
			ListAdapter adapter = getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
    		// The first visible position is -1 when the list has no items, so nothing is saved
    		// then; nor while a header row is the first one shown.
    		if (position >= 0 && adapter instanceof PreChangeNotificationBaseAdapter) {
	    		PreChangeNotificationBaseAdapter adapterItems = ((PreChangeNotificationBaseAdapter) adapter);
	    		mToBeRememberedItemDescription = adapterItems.getPositionDescription(position);
	    		// Remember offset of position
	    		View firstChild = getChildAt(0);
	    		if (firstChild != null) {
	    			mNextTargetYPosition = firstChild.getTop();
	    		}
    		}
    	}
    }
}
