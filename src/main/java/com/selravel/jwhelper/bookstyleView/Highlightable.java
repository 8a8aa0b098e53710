package com.selravel.jwhelper.bookstyleView;

import android.text.SpannableStringBuilder;

/**
 * Serves only as the enclosing type for ContentData.
 */
public class Highlightable {
	public interface ContentData {

		/**
		 * @return {@link SpannableStringBuilder}
		 */
		SpannableStringBuilder getContentText();

		/**
		 * @return {@link Integer}
		 */
		int getContentType();
	}

}
