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

import java.lang.ref.WeakReference;

/**
 * Ready callback for MainActivity (kind 0) and SettingsActivity (every other kind).
 */
public final class MainActivity$3 extends SettingsAndActivityReadyCb {
    public final byte $r8$classId;
    public final AppCompatActivity this$0;
    public final Bundle savedInstanceState;

    public MainActivity$3(AppCompatActivity appCompatActivity, AppCompatActivity appCompatActivity2, Bundle bundle, byte kind) {
        super(appCompatActivity2);
        $r8$classId = kind;
        this.this$0 = appCompatActivity;
        savedInstanceState = bundle;
    }

    @Override
    public final void onReady() {
        AppCompatActivity appCompatActivity = this.this$0;
        Bundle bundle = this.savedInstanceState;
        switch ($r8$classId) {
            case 0:
                Log.i("MainActivity", "Settings loaded");
                final MainActivity mainActivity = (MainActivity) appCompatActivity;
                WeakReference weakReference = MainActivity.mActivityRef;
                // The base views are built first in both paths, because switchToFragment needs the
                // view models and the content container.
                mainActivity.initStepBaseContentView();
                MainActivityViewModel mainActivityViewModel = mainActivity.mActivityViewModel;
                Context applicationContext = mainActivity.getApplicationContext();
                SetupMode checkOnly = SetupMode.checkOnly(mainActivityViewModel.tools);
                // Re-checked now that settings are loaded. An incomplete setup leads to the full
                // setup fragment, not the main init.
                mainActivity.mSetupComplete = checkOnly.isSetupComplete(applicationContext);
                if (mainActivity.mSetupComplete) {
                    mainActivity.initStepMainViewModel(bundle);
                    return;
                }
                Log.i("MainActivity", "Setup incomplete, switching to SetupFragment");
                mainActivity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(mainActivity.mActivityViewModel.tools));
                return;
            default:
                ((SettingsActivity) appCompatActivity).initContentViews(bundle);
                return;
        }
    }

    @Override
    public final void onSetupNeeded(AppSettingsImpl appSettingsImpl) {
        AppCompatActivity appCompatActivity = this.this$0;
        switch ($r8$classId) {
            case 0:
                Log.i("MainActivity", "Setup needed");
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                WeakReference weakReference = MainActivity.mActivityRef;
                // No check here: a needed setup always starts the full setup.
                mainActivity.initStepBaseContentView();
                mainActivity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(mainActivity.mActivityViewModel.tools));
                return;
            default:
                ((SettingsActivity) appCompatActivity).initContentViews(this.savedInstanceState);
                return;
        }
    }
}
