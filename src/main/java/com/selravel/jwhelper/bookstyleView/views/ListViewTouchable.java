/*
 * Turns a two-finger pinch on the list into changes of the book text size, and lets other code
 * stop the list from intercepting touches. Dividers are removed at construction. Events with two
 * pointers are consumed here and never reach the list's scrolling. From the second finger's down
 * until the gesture ends, the parent is kept from intercepting. A static lock, shared by every
 * instance, makes onInterceptTouchEvent return false.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;

public class ListViewTouchable extends ListViewHeadFoot {
	private static boolean mScrollLock = false;
	/**
	 * Finger distance in pixels at the last applied step; -1 means no pinch is in progress.
	 */
	int PinchZoomBaseDelta = -1;
	/**
	 * Set once a pinch has changed the text size, so that lifting a finger flags one settings
	 * change.
	 */
	protected Boolean zoomChanged = false;

	public ListViewTouchable(Context context) {
		super(context);
		init();
	}

	public ListViewTouchable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewTouchable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// delete dividers. We dont use them
		setDivider(null);
		setDividerHeight(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retVal = super.dispatchTouchEvent(ev);

		getChildCount();
		getMeasuredWidth();
		getMeasuredHeight();

		if (!retVal) {
			// unhandled touch: ask for a new layout in case the size has changed
			requestLayout();
		}
		return retVal;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Debug.print("TEV listviewTouchable onInterceptTouchEvent " + ev.getAction());
		if (mScrollLock) {
			return false;
		}
		boolean retVal = super.onInterceptTouchEvent(ev);
		
		Debug.print("test " + this.getRootView());
		return retVal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, the pinch handling and the parent-intercept handling are both
		// skipped.
		if (getAdapter() == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		Debug.print("TEV listviewTouchable onTouchEvent " + action);
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// gesture ended, let the parent intercept touch events again
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		// Only exactly two pointers count; three or more take the standard path.
		if (event.getPointerCount() == 2) {
			// keep the parent from intercepting the two-finger gesture
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// pinch zoom changes the base text size
			int pureaction = action & MotionEvent.ACTION_MASK;
			if (pureaction == MotionEvent.ACTION_POINTER_UP) {
				PinchZoomBaseDelta = -1;
				if (zoomChanged) {
					AppSettingsRoutines.configChanged = true;
					zoomChanged = false;
				}
			} else if (pureaction == MotionEvent.ACTION_MOVE) {
				if (PinchZoomBaseDelta == -1) {
					// remember the base value
					PinchZoomBaseDelta = getDistance(event);
				}
				// Both operands are int, so the step is a whole number. For example, base 150 px
				// and current 200 px give 50 / 22 = 2, which adds 2 to the text size. Any change
				// under 22 px gives 0, and nothing happens.
				float changeValue = (getDistance(event) - PinchZoomBaseDelta) / 22;
				if (Math.abs(changeValue) >= 1.0) {
					PinchZoomBaseDelta = getDistance(event); // set new base
															// value
					BookStyleConfig cfg = MainActivity.getMainContentBaseView().getBookStyleConfig();
					cfg.setBaseTextSize(cfg.getBaseTextSize() + changeValue, true);
					zoomChanged = true;
				}
			}
			// we mean to handle this
			return true;
		} else {
			// no second moving finger in game. Do standard procedure...
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Distance between the first two pointers; each difference is truncated to int before
	 * squaring.
	 */
	int getDistance(MotionEvent event) {
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) (Math.sqrt(dx * dx + dy * dy));
	}
	
	public static void setScrollLock(boolean scrollLock) {
		mScrollLock = scrollLock;
	}
	
	/**
	 * Forwards to the adapter only when it extends BaseAdapter; otherwise does nothing.
	 */
	public void notifyDataSetChanged() {
		ListAdapter adap = getAdapter();
		if (adap != null && adap instanceof BaseAdapter) {
			((BaseAdapter)adap).notifyDataSetChanged();
		}
	}
	
}
