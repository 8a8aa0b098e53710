/*
 * Builds the ordered list of setup steps for a setup mode. Both factory methods add the same five
 * steps in the same order: storage permission, storage, locale, Bible and library. They differ
 * only in the mode type they set. The storage and locale step objects are passed into the Bible
 * and library steps, so those two steps share these instances. isSetupComplete and getInfo both
 * walk mSteps in that same order.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.setup.LocaleSetup;
import com.selravel.jwhelper.setup.PermissionLegacy;
import com.selravel.jwhelper.setup.PermissionsApi30;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.setup.StoragePermissions;
import com.selravel.jwhelper.setup.StorageSetupInfo;

import java.util.ArrayList;

/**
 * Setup steps of a setup mode, shown by {@link SetupFragment}.
 *
 */
public final class SetupMode {
    /**
     * Setup mode of type FULL with all setup steps.
     */
    public static SetupMode fullSetup(PrimeToolsImpl tools) {
        AppSettingsImpl settings = tools.getSettings();
        SetupMode setupMode = new SetupMode(SetupMode$Type.FULL);

        // Android 11 (API 30, VERSION_CODES.R) and later uses PermissionsApi30; older versions use
        // PermissionLegacy.
        StoragePermissions storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                new PermissionsApi30() :
                new PermissionLegacy();
        setupMode.mSteps.add(storagePermissions);

        StorageSetupInfo storage = new StorageSetupInfo(settings);
        setupMode.mSteps.add(storage);
        LocaleSetup locale = new LocaleSetup(settings);
        setupMode.mSteps.add(locale);
        // tools.lib must be a LibraryInfoCacheImpl, or this cast fails.
        LibraryInfoCacheImpl libCache = (LibraryInfoCacheImpl) tools.lib;
        // The Bible and library steps receive the same storage and locale objects that were added
        // as steps just before them.
        setupMode.mSteps.add(new BibleSetupInfo(storage, locale, libCache));
        setupMode.mSteps.add(new LibrarySetupInfo(storage, locale, libCache));

        return setupMode;
    }

    /**
     * Setup mode of type CHECK with the same setup steps.
     */
    public static SetupMode checkOnly(PrimeToolsImpl tools) {
        AppSettingsImpl settings = tools.getSettings();
        SetupMode setupMode = new SetupMode(SetupMode$Type.CHECK);

        StoragePermissions storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                new PermissionsApi30() :
                new PermissionLegacy();
        setupMode.mSteps.add(storagePermissions);

        StorageSetupInfo storage = new StorageSetupInfo(settings);
        setupMode.mSteps.add(storage);
        LocaleSetup locale = new LocaleSetup(settings);
        setupMode.mSteps.add(locale);
        LibraryInfoCacheImpl libCache = (LibraryInfoCacheImpl) tools.lib;
        setupMode.mSteps.add(new BibleSetupInfo(storage, locale, libCache));
        setupMode.mSteps.add(new LibrarySetupInfo(storage, locale, libCache));

        return setupMode;
    }

    /**
     * Returns true if all steps are complete.
     */
    public final boolean isSetupComplete(Context context) {
        // Checks steps in list order and stops at the first incomplete one, so isComplete is not
        // called on later steps; an empty list counts as complete.
        for (SetupItemInfo step : mSteps) {
            if (! step.isComplete(context)) {
                step.toString();
                return false;
            }
        }
        return true;
    }

    // contained steps
    public final ArrayList<SetupItemInfo> mSteps = new ArrayList<>();

    /**
     * Assigned once in the constructor and never changed afterwards.
     */
    public final SetupMode$Type mType;

    /**
     * @param type wished type that will be set in mType
     */
    public SetupMode(SetupMode$Type type) {
        mType = type;
    }

    /**
     * Returns the first step that is an instance of the given class, or null.
     */
    public final @Nullable SetupItemInfo getInfo(Class<?> cls) {
        for (SetupItemInfo setupItem : mSteps) {
            // isAssignableFrom also matches subclasses, so getInfo(StoragePermissions.class)
            // returns the PermissionsApi30 or PermissionLegacy step; the first match in list order
            // wins.
            if (cls.isAssignableFrom(setupItem.getClass())) {
                return setupItem;
            }
        }
        return null;
    }
}
