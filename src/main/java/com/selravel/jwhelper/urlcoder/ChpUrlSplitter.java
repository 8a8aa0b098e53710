package com.selravel.jwhelper.urlcoder;

/**
 * Baseurl of urls with chp content, like url with chps as path elements.
 */
public interface ChpUrlSplitter extends UrlSplitter {
    String getChpKey();

    /**
     * In ChpKeyUrlSplitter this is the '#' fragment, or null.
     */
    String extractParagraphData();
}
