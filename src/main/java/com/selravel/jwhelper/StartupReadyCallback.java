/*
 * A readiness callback with two roles chosen by classId: 0 for MainActivity, anything else for
 * SettingsActivity. For the main activity, onReady builds the base content view, checks setup and
 * then either opens SetupFragment in full-setup mode or moves on to initStepMainViewModel with the
 * saved state. onSetupNeeded skips the check and opens setup directly. For the settings activity
 * both callbacks only initialise its content views with the saved state.
 */
package com.selravel.jwhelper;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selravel.jwhelper.settings.AppSettingsImpl;
import com.selravel.jwhelper.ui.SettingsAndActivityReadyCb;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode;

public final class StartupReadyCallback extends SettingsAndActivityReadyCb {

	private final AppCompatActivity owner;
	private final Bundle savedInstanceState;
	private final int classId;

	/**
	 * owner is the activity these callbacks act on, while context goes only to the base class;
	 * both must be the matching activity type for classId.
	 */
	public StartupReadyCallback(AppCompatActivity owner, AppCompatActivity context, Bundle savedInstanceState, int classId) {
		super(context);
		this.owner = owner;
		this.savedInstanceState = savedInstanceState;
		this.classId = classId;
	}

	@Override public void onReady() {
		if (classId == 0) {
			Log.i("MainActivity", "Settings loaded");
			final MainActivity activity = (MainActivity) owner;
			// The base content view is built before any fragment switch, in this path and in
			// onSetupNeeded alike.
			MainActivity.initStepBaseContentView(activity);

			// false if setup is not done yet, the setup fragment will be shown instead
			activity.mSetupComplete = SetupMode.checkOnly(activity.mActivityViewModel.tools).isSetupComplete(activity.getApplicationContext());

			if (!activity.mSetupComplete) {
				Log.i("MainActivity", "Setup incomplete, switching to SetupFragment");
				activity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(activity.mActivityViewModel.tools));
			} else {
				// savedInstanceState was captured at construction and is null on a first launch,
				// as Android passes it.
				activity.initStepMainViewModel(savedInstanceState);
			}
		}
		else {
			SettingsActivity.initContentViews((SettingsActivity) owner, savedInstanceState);
		}
	}

	@Override public void onSetupNeeded(AppSettingsImpl settings) {
		if (classId == 0) {
			Log.i("MainActivity", "Setup needed");
			final MainActivity activity = (MainActivity) owner;
			MainActivity.initStepBaseContentView(activity);
			activity.switchToFragment(SetupFragment.class, SetupMode.fullSetup(activity.mActivityViewModel.tools));
		}
		else {
			SettingsActivity.initContentViews((SettingsActivity) owner, savedInstanceState);
		}
	}
}
