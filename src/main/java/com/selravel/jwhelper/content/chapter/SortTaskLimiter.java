/*
 * Accepts every paragraph number, so as a force limiter it makes the sorter take all paragraphs.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.library.ContentLimiter;

public final class SortTaskLimiter implements ContentLimiter {
    public SortTaskLimiter() {
        super();
    }

    @Override
    public boolean isContentIncluded(Integer parNr) {
        return true;
    }
}
