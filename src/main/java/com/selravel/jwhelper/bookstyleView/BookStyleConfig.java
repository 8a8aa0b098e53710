package com.selravel.jwhelper.bookstyleView;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;

import java.util.ArrayList;

public class BookStyleConfig {
	public static BookStyleConfig instance;
	
	/** Passed in the changedValues of onConfigChanged when the base text size has changed. */
	public static final int VALUE_BASE_TEXTSIZE = 1;

	public int mBaseColor;
	public float[] mHsvBaseColor;
	// 12 is the same default base text size the built Styling starts with
	public float mBaseTextSize = 12;
	private ArrayList<OnConfigChangedListener> mOnConfigChangedListeners = new ArrayList<OnConfigChangedListener>();
	
	public static interface OnConfigChangedListener {
		public void onConfigChanged(int[] changedValues);
	}
	
	public BookStyleConfig() {
		mBaseColor = ContextCompat.getColor(JWHelperApplication.getContext(), R.color.content_base_color_theme);
		mHsvBaseColor = new float[3];
		Color.colorToHSV(mBaseColor, mHsvBaseColor);
	}
	
	public static BookStyleConfig getInstance() {
		if (instance == null) {
			instance = new BookStyleConfig();
		}
		return instance;
	}
	
	public void addOnConfigChangedListener(OnConfigChangedListener listener) {
		mOnConfigChangedListeners.add(listener);
	}
	
	public float getBaseTextSize() {
		return mBaseTextSize;
	}
	
	/**
	 * With notifyListeners every added listener gets onConfigChanged with VALUE_BASE_TEXTSIZE,
	 * otherwise the new size is only stored.
	 */
	public void setBaseTextSize(float baseTextSize, boolean notifyListeners) {
		mBaseTextSize = baseTextSize;
		if (notifyListeners) {
			for (OnConfigChangedListener listener : mOnConfigChangedListeners) {
				listener.onConfigChanged(new int[] {VALUE_BASE_TEXTSIZE});
			}
		}
	}
	
	/**
	 * Levels 1 and 2 brighten and desaturate the base colour, level 3 darkens it, and any other
	 * level returns the base colour. For example, a value of 0.1 becomes 0.5 at level 1.
	 */
	public int getTargetColor(int nestLevel) {
		float[] clone = mHsvBaseColor.clone();
		if(nestLevel == 1) {
			clone[2] = clone[2] * 5f;
			clone[1] = 0.2F;
		} else if(nestLevel == 2) {
			clone[2] = clone[2] * 2f;
			clone[1] = 0.4F;
		} else if(nestLevel == 3) {
			clone[2] = clone[2] * 0.8F;
		}
		return Color.HSVToColor(clone);
	}
}
