/*
 * Describes task progress through an Android string resource, formatting the stored substitutes
 * into its placeholders; a resId of -1 means no description, so null is returned.
 */
package com.selravel.jwhelper.core.data.loader;

import android.content.Context;

import com.selravel.jwhelper.core.worker.TaskDesc;

public final class StringResProgressInfo implements TaskDesc {
    public final int resId;
    public final String[] textSubstitutes;

    public StringResProgressInfo(int resId, String... substitutes) {
        this.resId = resId;
        this.textSubstitutes = substitutes;
    }

    @Override
    public final String describeStatus(Context context) {
        if (resId != -1) {
            // The array goes in as the varargs format arguments, filling placeholders in order.
            return context.getResources().getString(resId, textSubstitutes);
        } else {
            return null;
        }
    }
}
