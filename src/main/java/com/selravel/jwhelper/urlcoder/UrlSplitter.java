package com.selravel.jwhelper.urlcoder;

import java.util.Locale;

/**
 * The information in basic jw.org urls which are used only to move on foreign side to the proper content
 */
public interface UrlSplitter {
    Locale getLocale();

    /**
     * Some implementations always throw for url kinds without a chapter key.
     */
    String extractChapterKeyLink() throws WolUrlNotHandleableException;
}
