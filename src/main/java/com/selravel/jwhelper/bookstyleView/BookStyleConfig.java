package com.selravel.jwhelper.bookstyleView;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;

public class BookStyleConfig {
	public static BookStyleConfig instance;

	public int mBaseColor;
	public float[] mHsvBaseColor;
	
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
