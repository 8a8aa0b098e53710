/*
 * Holds the Handler used for user messages; the no-argument constructor binds it to the main
 * thread's looper.
 */
package com.selravel.jwhelper.ui;

import android.os.Handler;
import android.os.Looper;

public final class UserMessageView {
    public final Handler mToastHandler;

    public UserMessageView() {
        mToastHandler = new Handler(Looper.getMainLooper());
    }

    public UserMessageView(Handler looper) {
        mToastHandler = looper;
    }
}
