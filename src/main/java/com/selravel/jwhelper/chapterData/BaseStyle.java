/*
 * Holds one style id and a flat list of span positions. Each accepted span adds its start and then
 * its end, so entries come in start/end pairs.
 */
package com.selravel.jwhelper.ChapterData;

import java.io.IOException;
import java.util.ArrayList;

public class BaseStyle implements StylingList.StyleInfo {
	protected ArrayList<Integer> SpanStartEndList = new ArrayList<Integer>();
	protected int StyleId = 0;
	
	/**
	 * A start equal to the end is kept. A start after the end adds nothing, so addSpan(3,7) then
	 * addSpan(9,2) leaves [3, 7].
	 */
	public void addSpan(Integer startPos, Integer endPos) throws IOException {
		// spans with start after end are ignored
		if (startPos <= endPos) {
			SpanStartEndList.add(startPos);
			SpanStartEndList.add(endPos);
		}
	}

	/**
	 * Stores the given list itself, not a copy, so later changes through either reference are
	 * shared. It should hold start/end pairs as addSpan builds them.
	 */
	public void setSpanStartEndList(ArrayList<Integer> spanStartEndList) {
		SpanStartEndList = spanStartEndList;
	}
	
	public ArrayList<Integer> getSpanStartEndList() {
		return SpanStartEndList;
	}
	/**
	 * Joins every entry with single spaces, so [3, 7, 10, 12] gives "3 7 10 12". An empty list
	 * gives an empty string.
	 */
	public String getSpanStartEndListAsString() {
		String result = "";
		for (int i = 0; i < SpanStartEndList.size(); i++) {
			result = result + " " + String.valueOf(SpanStartEndList.get(i));
		}
		return result.trim();
	}
	public void setStyleId(int styleId) {
		StyleId = styleId;
	}	
	public int getStyleId() {
		return StyleId;
	}
	
}
