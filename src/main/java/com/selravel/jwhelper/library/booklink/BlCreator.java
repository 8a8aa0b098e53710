package com.selravel.jwhelper.library.booklink;

/**
 * Interface to flag a link as not complete (or editable) link
 */
public interface BlCreator extends BookLink {

    /**
     * Implementations require a locale plus a chapter key or a url.
     */
    boolean isComplete();

}
