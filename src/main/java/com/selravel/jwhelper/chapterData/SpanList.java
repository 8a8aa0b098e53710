package com.selravel.jwhelper.chapterData;

import java.util.ArrayList;

public class SpanList {
    /**
     * Flat list of start/end pairs, for example [s0, e0, s1, e1]. It stays null until the first
     * span is added.
     */
    public ArrayList<Integer> mSpanList;
    
    public void addSpan(int start, int end) {
        // Equal start and end are allowed.
        if (start > end) {
            throw new IllegalStateException("start > end!");
        }
        if (mSpanList == null) {
            mSpanList = new ArrayList<Integer>();
        }
        mSpanList.add(Integer.valueOf(start));
        mSpanList.add(Integer.valueOf(end));
    }
    
    /**
     * Returns all span starts and ends as space separated string, listed like <first start> <first end> <second start> <second end> ...
     * @return empty string if no list exists (no span)
     */
    public String getSpanStartEndListAsString() {
        if (mSpanList == null) {
            return "";
        }
        String output = "";
        for (int i = 0;i < mSpanList.size(); i++) {
            output += " "+mSpanList.get(i);
        }
        // trim removes the leading space. For example, [2, 5, 9, 12] becomes "2 5 9 12".
        return output.trim();
    }
}
