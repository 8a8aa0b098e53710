package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.wol.WolException;

/**
 * Just an interface for different splitter instances like BibleLinkUrlSplitter
 * Grouping info is bound to specific pattern so every splitter implementation will have own interpretation
 *
 */
public interface BibleUrlSplitter extends WolUrlCoder$UrlSplitter {

    String getBibleName();

    /**
     * Book index is 0-based. List links return -1 for this and for all chapter and verse values.
     */
    int getBookIdx() throws WolException;

    int getEndChp() throws WolException;

    int getEndPar() throws WolException;

    int getStartChp() throws WolException;

    int getStartPar() throws WolException;
}
