package com.selravel.jwhelper.library;

/**
 * Decides which content ids are included.
 */
public interface ContentLimiter {

    /**
     * @param id content id
     * @return true if the content with this id is included, false if it is excluded
     */
    boolean isContentIncluded(Integer id);
}
