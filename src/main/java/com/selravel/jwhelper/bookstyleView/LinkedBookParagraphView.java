/*
 * A paragraph view that adds nothing to SingleParagraphView beyond a Context constructor.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;

public class LinkedBookParagraphView extends SingleParagraphView {

	public LinkedBookParagraphView(Context context) {
		super(context);
	}
}
