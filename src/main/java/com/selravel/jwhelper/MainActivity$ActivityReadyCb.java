/*
 * Reacts to the two outcomes of loading settings, ready or setup needed, for the activity that
 * created it. A classId of 0 takes owner as MainActivity, which builds its base views and then
 * either runs the main init or switches to SetupFragment. Any other value takes owner as
 * SettingsActivity, which builds its content views the same way in both outcomes. The saved state
 * captured at construction is handed on unchanged.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.ui.SettingsAndActivityReadyCb;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode;

/**
 * Ready callback for MainActivity (kind 0) and SettingsActivity (every other kind).
 */
public final class MainActivity$ActivityReadyCb extends SettingsAndActivityReadyCb {
    public final byte classId;
    public final AppCompatActivity owner;
    public final Bundle savedInstanceState;

    /**
     * kind must match the runtime type of owner, since both callbacks cast owner by it and a
     * mismatch throws ClassCastException.
     */
    public MainActivity$ActivityReadyCb(AppCompatActivity owner, AppCompatActivity compatActivity, Bundle savedInstanceState, byte kind) {
        super(compatActivity);
        classId = kind;
        this.owner = owner;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public final void onReady() {
        AppCompatActivity appCompatActivity = this.owner;
        Bundle savedInstanceState = this.savedInstanceState;
        switch (classId) {
            case 0:
                Log.i("MainActivity", "Settings loaded");
                final MainActivity mainActivity = (MainActivity) appCompatActivity;
                // The base views are built first in both paths, because switchToFragment needs the
                // view models and the content container.
                mainActivity.initStepBaseContentView();
                MainActivityViewModel mainActivityViewModel = mainActivity.mActivityViewModel;
                Context applicationContext = mainActivity.getApplicationContext();
                // This is a check-only mode, built from the same tools as the full-setup mode used
                // below.
                SetupMode checkOnly = SetupMode.checkOnly(mainActivityViewModel.tools);
                // Re-checked now that settings are loaded. An incomplete setup leads to the full
                // setup fragment, not the main init.
                mainActivity.mSetupComplete = checkOnly.isSetupComplete(applicationContext);
                if (mainActivity.mSetupComplete) {
                    // Only this path passes the saved state on; the setup path does not use it.
                    mainActivity.initStepMainViewModel(savedInstanceState);
                    return;
                }
                Log.i("MainActivity", "Setup incomplete, switching to SetupFragment");
                mainActivity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(mainActivity.mActivityViewModel.tools));
                return;
            default:
                ((SettingsActivity) appCompatActivity).initContentViews(savedInstanceState);
                return;
        }
    }

    @Override
    public final void onSetupNeeded(AppSettingsImpl appSettingsImpl) {
        AppCompatActivity appCompatActivity = this.owner;
        switch (classId) {
            case 0:
                Log.i("MainActivity", "Setup needed");
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                // No check here: a needed setup always starts the full setup.
                mainActivity.initStepBaseContentView();
                mainActivity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(mainActivity.mActivityViewModel.tools));
                return;
            // This matches the default in onReady, so SettingsActivity builds its views from the
            // saved state in either outcome.
            default:
                ((SettingsActivity) appCompatActivity).initContentViews(this.savedInstanceState);
                return;
        }
    }
}
