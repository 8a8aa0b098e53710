/*
 * Runnable that, for kind 0 with firstInit set, writes the first locale of MainActivity's base
 * context and of its own resources to the info log under the MainActivity tag.
 */
package com.selravel.jwhelper;

import android.os.LocaleList;
import android.util.Log;

/**
 * Kind 0 is the delayed start-up log of MainActivity.
 */
public final class MainActivity$StartupLocaleLogger implements Runnable {
    public final byte classId;
    public final Object owner;
    public final boolean firstInit;

    public MainActivity$StartupLocaleLogger(Object owner, boolean firstInit, byte classId) {
        this.classId = classId;
        this.owner = owner;
        this.firstInit = firstInit;
    }

    @Override
    public final void run() {
        Object obj = this.owner;
        // Only kind 0 has a case; any other classId skips the switch and run does nothing.
        switch (classId) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                // With firstInit false, kind 0 also returns without logging.
                if (firstInit) {
                    // Both locales are logged because the base context's locale and the activity's
                    // resource locale can differ.
                    LocaleList systemLocales = mainActivity.getBaseContext().getResources().getConfiguration().getLocales();
                    // get(0) is the highest-priority locale of each list.
                    Log.i("MainActivity", "SystemLocale " + systemLocales.get(0));
                    LocaleList appLocales = mainActivity.getResources().getConfiguration().getLocales();
                    Log.i("MainActivity", "AppLocale " + appLocales.get(0));
                    return;
                }
                return;
        }
    }
}
