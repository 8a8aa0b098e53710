/*
 * Holds a text range with a style type and orders spans by start position only, so spans starting
 * at the same offset compare as equal whatever their end or type.
 */
package com.selravel.jwhelper.tools;

public final class HtmlExporter$StyleSpan implements Comparable {
	public final int mStart;
	public final int mEnd;
	public final int mType;

	public HtmlExporter$StyleSpan(int start, int end, int type) {
		this.mStart = start;
		this.mEnd = end;
		this.mType = type;
	}

	@Override
	public int compareTo(Object another) {
		int anotherStart = ((HtmlExporter$StyleSpan) another).mStart;
		if (mStart < anotherStart) {
			return -1;
		}
		if (mStart > anotherStart) {
			return 1;
		}
		return 0;
	}
}
