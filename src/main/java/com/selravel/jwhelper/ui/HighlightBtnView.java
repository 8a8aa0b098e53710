/*
 * Vertical RecyclerView that hosts the highlight buttons of HighlightBtnAdapter and turns touches
 * on them into highlight-mode changes on the shared HighlightModeActivator. setAdapter installs an
 * item touch listener that watches every gesture but always returns false, so scrolling and child
 * handling still proceed. On press the touched style becomes active at once, and on release a
 * short tap toggles it while a long press turns it off. mState 2 marks the view write-protected:
 * it is dimmed and touches only show a message.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.AppOpsManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.HighlightModeActivator;
import com.selravel.jwhelper.highLighting.HlStyles;

public class HighlightBtnView extends RecyclerView {
	public int mState;
	public final LinearLayoutManager mLayoutManager;
	/**
	 * Highlight mode that was active before the current press. On a short release it decides
	 * whether the tap switches the style on or off.
	 */
	public HlStyles.HlStyleInfo mHlModeBeforeDown = HighlightModeActivator.HIGHLIGHTMODE_UNSET;
	
	public HighlightBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mState = 1;
		mLayoutManager = new LayoutManager(getContext());
		setLayoutManager(mLayoutManager);
		addItemDecoration(new TouchBtnDecoration(getContext()));
	}

	public int getState() {
		return mState;
	}

	public void setAdapter(HighlightBtnAdapter adapter) {
		super.setAdapter(adapter);
		// The touch listener is attached together with the adapter, so buttons react only once an
		// adapter is set.
		addOnItemTouchListener(mItemTouch);
	}

	public void setState(int state) {
		mState = state;
		if (state == 2) { // write protected
			setAlpha(0.3f); 
		}
		else {
			setAlpha(1.0f);
		}
	}
	
	public final OnItemTouchListener mItemTouch = new OnItemTouchListener() {
		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View view = rv.findChildViewUnder(e.getX(), e.getY());
			if (view != null) {
				HighlightModeActivator activity = HighlightModeActivator.getInstance();
				HlStyles.HlStyleInfo btnHl = (HlStyles.HlStyleInfo) view.getTag();
				// When write-protected, only the initial press shows the message, and no mode is
				// changed.
				if (mState == 2) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						MainActivity.showUiMessage(R.string.label_writeprotected);
					}
					return false;
				}
				// Ignores children whose parent is not the highlight-key layout.
				if (((View)view.getParent()).getId() != R.id.Layout_HighlightKeys) {
					return false; // not inside this view
				}
				if (activity != null) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						// On press, the mode is cleared first so the later
						// startHighLightMode(btnHl) starts from none. The mode held before the
						// press is saved for the toggle decision on release.
						AppOpsManagerCompat.fadeInLayout(HighlightBtnView.this);
						HlStyles.HlStyleInfo lastHlModeInRealDown = activity.mHighlightMode;
						activity.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE);
						activity.keyTouchPresent = false;
						// apply a pending mode, unless a marker is touched
						HlStyles.HlStyleInfo itemRemove = activity.pendingtHighLightMode;
						// A pending mode stored on the activator is applied now, but not while a
						// marker is being touched.
						if (itemRemove != HighlightModeActivator.HIGHLIGHTMODE_UNSET) {
							if (!activity.markerTouchPresent) {
								activity.setHighLightMode(itemRemove);
							}
						}
						
						activity.startHighLightMode(btnHl);
						activity.keyTouchPresent = true;
						mHlModeBeforeDown = lastHlModeInRealDown;
						view.setSelected(true);
					}
					else if (e.getAction() == MotionEvent.ACTION_UP) {
						activity.keyTouchPresent = false;
						// apply a pending mode, unless a marker is touched
						HlStyles.HlStyleInfo itemRemove = activity.pendingtHighLightMode;
						if (itemRemove != HighlightModeActivator.HIGHLIGHTMODE_UNSET) {
							if (!activity.markerTouchPresent) {
								activity.setHighLightMode(itemRemove);
							}
						}
						
						// A press shorter than 200 ms counts as a tap. Tap button A with mode
						// none: the press saves none, so release starts A. Tap A again: the press
						// saves A, so release switches to none.
						boolean shortTouch = e.getEventTime() - e.getDownTime() < 200;
						if (shortTouch) {
							if (mHlModeBeforeDown != btnHl) { //was not active before
								activity.startHighLightMode(btnHl);
							}
							else {
								activity.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE); //disable on second touch
							}
						}
						else { //long press, disable when released
							activity.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE);
						}
						// Stores the resulting mode so the next press compares against it.
						mHlModeBeforeDown = activity.mHighlightMode;
					}
					else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
						// A cancelled gesture turns highlighting off, the same as a long press.
						activity.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE);
						mHlModeBeforeDown = activity.mHighlightMode;
					}
				}
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	};

	@Override
	public HighlightBtnAdapter getAdapter() {
		return (HighlightBtnAdapter) super.getAdapter();
	}
	
	public static class LayoutManager extends LinearLayoutManager {

		public LayoutManager(Context context) {
			super(context, RecyclerView.VERTICAL, false);
		}
	}
	
}
