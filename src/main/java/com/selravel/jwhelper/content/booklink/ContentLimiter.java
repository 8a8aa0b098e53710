/*
 * Decides whether a paragraph, given by its index, belongs to the content.
 */
package com.selravel.jwhelper.content.booklink;

public interface ContentLimiter {
    boolean isContentIncluded(Integer paragraphIndex);
}
