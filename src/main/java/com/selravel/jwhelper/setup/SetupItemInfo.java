package com.selravel.jwhelper.setup;

import android.content.Context;

/**
 * Setup requirement that can report whether it is complete.
 */
public interface SetupItemInfo {
    /**
     * Returns true when this requirement is already satisfied for the given context.
     */
    boolean isComplete(Context context);
}
