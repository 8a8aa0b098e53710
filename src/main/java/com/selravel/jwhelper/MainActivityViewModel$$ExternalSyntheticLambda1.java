package com.selravel.jwhelper;

import android.util.Log;

import java.util.function.Function;

/**
 * Logs a throwable in the way chosen by classId. Ids 0 to 2 go through Debug.printException. Id 3
 * logs and returns -1; every other id returns null.
 */
public final class MainActivityViewModel$$ExternalSyntheticLambda1 implements Function {
    public final int classId;

    public MainActivityViewModel$$ExternalSyntheticLambda1(int i) {
        this.classId = i;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.classId;
        Throwable th = (Throwable) obj;
        switch (i) {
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
