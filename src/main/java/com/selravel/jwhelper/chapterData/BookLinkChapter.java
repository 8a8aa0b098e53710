/*
 * Lets a chapter hand out its BookLinkContainer.
 */
package com.selravel.jwhelper.chapterData;

public interface BookLinkChapter {
    public BookLinkContainer getBookLinkContainer();
}
