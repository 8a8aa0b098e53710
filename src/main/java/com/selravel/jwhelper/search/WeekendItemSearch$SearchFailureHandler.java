package com.selravel.jwhelper.search;

import android.util.Log;

import java.util.function.BiFunction;

/**
 * The study article found, or null when the search of this issue failed (the failure is logged).
 */
public final class WeekendItemSearch$SearchFailureHandler implements BiFunction {

    @Override
    public final Object apply(Object result, Object ex) {
        if (ex != null) {
            Log.e("WeekendItemSearch", "Search in issue failed", (Throwable) ex);
            return null;
        }
        return result;
    }
}
