package com.selravel.jwhelper;

import android.os.LocaleList;
import android.util.Log;


import java.lang.ref.WeakReference;

/**
 * Kind 0 is the delayed start-up log of MainActivity.
 */
public final class MainActivity$9 implements Runnable {
    public final byte $r8$classId;
    public final Object this$0;
    public final boolean firstInit;

    public MainActivity$9(Object obj, boolean z, byte b) {
        $r8$classId = b;
        this.this$0 = obj;
        firstInit = z;
    }

    @Override
    public final void run() {
        byte b = $r8$classId;
        boolean z = firstInit;
        Object obj = this.this$0;
        switch (b) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                WeakReference weakReference = MainActivity.mActivityRef;
                if (z) {
                    // Both locales are logged because the base context's locale and the activity's
                    // resource locale can differ.
                    LocaleList locales = mainActivity.getBaseContext().getResources().getConfiguration().getLocales();
                    Log.i("MainActivity", "SystemLocale " + locales.get(0));
                    LocaleList locales2 = mainActivity.getResources().getConfiguration().getLocales();
                    Log.i("MainActivity", "AppLocale " + locales2.get(0));
                    return;
                }
                return;
        }
    }
}
