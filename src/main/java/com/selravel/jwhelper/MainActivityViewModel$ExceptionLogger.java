/*
 * Function from a Throwable to a fallback result, with classId choosing where it is logged. Cases
 * 0 to 2 go through Debug.printException, case 3 logs under its own tag and returns -1, and any
 * other id logs a chapter-save problem. Every case except 3 returns null.
 */
package com.selravel.jwhelper;

import android.util.Log;

import java.util.function.Function;

public final class MainActivityViewModel$ExceptionLogger implements Function {
    public final int classId;

    public MainActivityViewModel$ExceptionLogger(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        switch (this.classId) {
            case 0:
                Debug.printException(th);
                break;
            case 1:
                Debug.printException(th);
                break;
            case 2:
                Debug.printException(th);
                break;
            case 3:
                Log.e("NextMeetingItemSearch", "Exception", th);
                return -1;
            default:
                Log.e("SingleBibleChpDwnlTask", "Problem saving bible chapter", th);
                break;
        }
        return null;
    }
}
