/*
 * LinearLayout with the three standard view constructors and no behaviour of its own, usable as a
 * distinct view type in layouts.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResearchChildView extends LinearLayout {

	public ResearchChildView(Context context) {
		super(context);
	}

	public ResearchChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResearchChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
