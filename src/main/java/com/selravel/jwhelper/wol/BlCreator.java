package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.content.booklink.BookLink;

/**
 * Book link that is filled step by step and may be incomplete until all fields are set
 */
public interface BlCreator extends BookLink {

    /**
     * @return true if basic data is there
     */
     boolean isComplete();
}
