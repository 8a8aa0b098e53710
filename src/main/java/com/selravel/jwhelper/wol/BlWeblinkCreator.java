package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.content.booklink.BookLinkWeblink;

public final class BlWeblinkCreator extends BookLinkWeblink implements BlCreator {


    /**
     * @return true if basic data is there
     */
    @Override
    public boolean isComplete() {
        // Only locale and URL are needed for the link to count as complete.
        return this.mLocale != null && this.mUrl != null;
    }
}
