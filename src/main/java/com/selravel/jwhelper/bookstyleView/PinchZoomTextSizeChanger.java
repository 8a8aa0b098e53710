/*
 * Singleton state for pinch resizing. PinchZoomAction casts itself to this type to set mScrollLock
 * during a pinch and to reach mListeners, which starts null and must be assigned before a size
 * step occurs.
 */
package com.selravel.jwhelper.bookstyleView;

import java.util.ArrayList;

/**
 * Change the text size based on pinch gesture
 */
public class PinchZoomTextSizeChanger extends PinchZoomAction {
    public static PinchZoomTextSizeChanger mInstance;

    public boolean mScrollLock = false;
    public ArrayList<OnSizeChangeListener> mListeners = null;

    public static PinchZoomTextSizeChanger getInstance() {
        if (mInstance == null)
            mInstance = new PinchZoomTextSizeChanger();
        return mInstance;
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int oldSize, int newSize);
    }


}
