/*
 * Editable web link that counts as complete once both its locale and URL are set.
 */
package com.selravel.jwhelper.library.booklink;

/**
 * See {@link BlCreator}
 */
public final class BlWeblinkCreator extends BookLinkWeblink implements BlCreator {

    @Override
    public boolean isComplete() {
        return mLocale != null && mUrl != null;
    }

}
