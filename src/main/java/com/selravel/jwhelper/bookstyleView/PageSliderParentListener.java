package com.selravel.jwhelper.bookstyleView;

import android.view.View;

/**
 * Lets a child request a new layout from its parent slider.
 */
public interface PageSliderParentListener {
	public void requestReLayout(View child);
}
