/*
 * Groups the marker types for BookLink lists: two BlType constants, told apart by identity and
 * named only through toString, and ListOfBl, a key-value list of BookLinks keyed by BlKey.
 */
package com.selravel.jwhelper.bookstyleView;

import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.data.KeyValueList;

public class BlViewInterfaces {
	public static final BlType BL_TYPE_DEFAULT = new BlType() {
		@Override
		public String toString() {
			return "BL_TYPE_DEFAULT";
		}
	};
	public static final BlType BL_TYPE_BONUS = new BlType() {
		@Override
		public String toString() {
			return "BL_TYPE_BONUS";
		}
	};
	
	public interface ListOfBl extends KeyValueList<BlKey, BookLink> {
	}

	/**
	 * Type of a BookLink group (default or bonus)
	 */
	public interface BlType {
	}

}
