package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.container.ChapterTextContainer;

/**
 * Fills newParList with paragraphs of chpTxt picked by the limiters and notes. Either limiter may be
 * null.
 */
public interface ParSorter {
    void sortParagraphs(ContentLimiter contentLimiter, ContentLimiter forceLimiter, ChapterTextContainer chpTxt, MenuHostHelper nts, ChpDataConnectorImpl$SortedParListConsumer newParList);
}
