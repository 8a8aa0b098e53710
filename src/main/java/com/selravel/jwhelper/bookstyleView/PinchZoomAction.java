/*
 * Turns a two-finger pinch into font size steps. Each move compares the finger distance with a
 * base distance; each whole 22 pixels of change is one step, and then the base resets to the
 * current distance. Setting 102 is updated only when setting 103 is true, but the
 * PinchZoomTextSizeChanger listeners hear of each step. The casts mean this instance must be a
 * PinchZoomTextSizeChanger.
 */
package com.selravel.jwhelper.bookstyleView;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.selravel.jwhelper.AppSettingsRoutines;

public abstract class PinchZoomAction {
	/**
	 * -1 means no base distance yet; the first two-finger move sets it.
	 */
	public int mCurrentPinchZoomBaseDelta = -1;
	
	/**
	 * Use this on view.onTouchEvent
	 */
	public boolean onTouchEvent(ViewGroup bookView, MotionEvent event) {
		int action = event.getAction();
		if( action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// When the gesture ends, the parent may intercept touches again and the scroll lock is
			// released.
			bookView.getParent().requestDisallowInterceptTouchEvent(false);
            ((PinchZoomTextSizeChanger) this).mScrollLock = false;
		}

		// Only events with exactly two pointers are consumed here.
		if (event.getPointerCount() == 2) {
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				// This code will prevent the ScrollView from scrolling.
				bookView.getParent().requestDisallowInterceptTouchEvent(true);
			}

			int actionMasked = action & MotionEvent.ACTION_MASK;
			if( actionMasked == MotionEvent.ACTION_POINTER_UP) {
				// End of events. Resetting the pinch delta.
				mCurrentPinchZoomBaseDelta = -1;
			}
			else if( actionMasked == MotionEvent.ACTION_MOVE) {
				if (mCurrentPinchZoomBaseDelta == -1) {
					mCurrentPinchZoomBaseDelta = getDistance(event);
				}

				// Anything from here is a pinch event.
				float delta = (getDistance(event) - mCurrentPinchZoomBaseDelta) / 22;
				if( Math.abs(delta) >= 1.0) {
					// Updating the delta
					mCurrentPinchZoomBaseDelta = getDistance(event);
					PinchZoomTextSizeChanger changer = (PinchZoomTextSizeChanger) this;
					changer.mScrollLock = true;
					if (!(delta > -1 && delta < 1)) {
						AppSettingsRoutines appSettings = AppSettingsRoutines.getInstance();
						int oldFontSize = appSettings.getInt(102);
						int fontSize = (int) delta + oldFontSize;
						if (appSettings.getBoolean(103)) {
							appSettings.set(102, fontSize);
						}
						// Listeners get the old and new sizes even when the size is not saved.
						for (PinchZoomTextSizeChanger.OnSizeChangeListener listener : changer.mListeners) {
							listener.onSizeChanged(oldFontSize, fontSize);
						}
					}
				}

			}
			return true;
		}
		return false;
	}
	
	/**
	 * distance between both fingers (touch points)
	 * @param event
	 */
	public int getDistance(MotionEvent event) {
		// Components are cut to int before squaring. Example: 3 and 4 give 5.
		int x = (int)(event.getX(0) - event.getX(1));
		int y = (int)(event.getY(0) - event.getY(1));
		return (int) Math.sqrt(x * x + y * y);
	}

}
