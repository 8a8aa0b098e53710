package com.selravel.jwhelper.core;

import android.app.Application;

import com.selravel.jwhelper.merged.CardView$1;

/**
 * The app's environment: the application, its version and its storage location. The members live
 * in the merged CardView$1, whose env role this class is.
 */
public final class AppEnvInfo extends CardView$1 {

    public AppEnvInfo(Application app) {
        super(app);
    }

    /**
     * Creates the settings file's items and commits a changed base path to the storage location.
     */
    public static final class Creator extends AppEnvInfo$1 {
        public Creator(AppEnvInfo envInfo) {
            super(envInfo);
        }
    }
}
