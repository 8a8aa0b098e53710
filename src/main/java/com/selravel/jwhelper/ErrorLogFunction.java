/*
 * Logs the throwable given as argument under a tag and message chosen by type, then returns a
 * fallback: -1 for type 3, null otherwise. Any type other than 0 to 3 takes the default branch.
 */
package com.selravel.jwhelper;

import android.util.Log;

import java.util.function.Function;

public final class ErrorLogFunction implements Function {
    public final byte type;

    public ErrorLogFunction(byte type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        switch (this.type) {
            case 0:
                Log.e("MainActivityViewModel", "Exception found", th);
                return null;
            case 1:
                Log.e("BonusNtUpdater", "Found exception", th);
                return null;
            case 2:
                Log.e("BonusNtUpdater", "Exception", th);
                return null;
            case 3:
                Log.e("NextMeetingItemSearch", "Exception", th);
                return -1;
            default:
                Log.e("SingleBibleChpDwnlTask", "Problem saving bible chapter", th);
                return null;
        }
    }
}
