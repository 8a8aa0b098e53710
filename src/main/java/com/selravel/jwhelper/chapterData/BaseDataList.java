package com.selravel.jwhelper.ChapterData;

import android.util.SparseArray;

public class BaseDataList<T> extends SparseArray<T> {

	public BaseDataList() {
	}
	/**
	 * you could only call this if the underlying SparseArray has no keys, starting at 0.<br>
	 * This method puts the data with new key at end of list
	 * @param data
	 * @throws IllegalStateException if this list has not ascending keys, starting at 0
	 */
	public void add(T data) {
		// quick and dirty test, start with 0 and got always new keys but original filled with right keys gives false positive
		if (this.get(this.size()) != null) {//data at key should be empty.
			throw new IllegalStateException("Data at key already present, you could not use BaseDataList.add() " +
					"if this list has no sorted keys, starting with 0");
		}
		// The key is the current size, so keys stay 0,1,2,... only while every entry comes through
		// add(). The check at that one key cannot see gaps left by put() elsewhere.
		this.put(this.size(), data);
	}
}
