/*
 * Loads the settings asynchronously and queues callbacks until the outcome is known.
 * waitUntilReady answers at once when readyState is READY (2). Otherwise it queues the callback
 * and starts one TranslationsLoadingTask if none is running. The task's main-thread continuation
 * builds a new AppSettingsImpl, picks the state from the outcome and fires the queued callbacks.
 * On an app/config version mismatch it sets protected mode and schedules an upgrade task.
 * runUpgrade migrates only when both versions are below 1000 and throws
 * IncompatibleSettingsException otherwise.
 */
package com.selravel.jwhelper.core.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$$ExternalSyntheticLambda2;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.wol.TaskBibleDwnl$SettingsUpgradeTask;
import com.selravel.jwhelper.wol.TranslationsLoadingTask;

import java.util.ArrayList;

import org.joda.time.LocalDate$ThrowHelper;

public final class AppSettingsLoader {
	private static final String TAG = "AppSettingsLoader";

	public final MetadataRepo setStorehouse;
	public final MenuHostHelper mEnvironment;
	public AppSettingsImpl settings;
	/**
	 * Stops a second load from starting while one is running; the continuation resets it.
	 */
	public boolean loading = false;

	public int readyState = 1; // possible values are: 1 = STARTUP, 2 = READY, 3 = SETUP, 4 = INCOMPATIBLE and 5 = INVALID
	public final ArrayList<OnReadyCb> pendingCb = new ArrayList<>();

	public AppSettingsLoader(MenuHostHelper environment, MetadataRepo setStorehouse) {
		mEnvironment = environment;
		this.setStorehouse = setStorehouse;
	}

	public void waitUntilReady(OnReadyCb onReadyCb, boolean forceRecheck) {
		if (forceRecheck) {
			// Dropping READY makes the callback wait in the queue for a fresh load, or for the one
			// already running.
			readyState = 1;
		}
		if (readyState == 2) {
			onReadyCb.onSettingsReady(settings, false);
		} else {
			pendingCb.add(onReadyCb);
			if(!loading) {
				loading = true;
				TranslationsLoadingTask task = new TranslationsLoadingTask(this, (byte) 1);
				((AsyncTaskHandler) mEnvironment.mProviderToLifecycleContainers).addTask(task)
						.thenOnMainThread((SimpleTask) (throwable) -> {
							loading = false;
							// Each finished load replaces the instance that earlier callbacks
							// received.
							settings = new AppSettingsImpl(setStorehouse, this, mEnvironment);
							if (throwable == null) {
								// Any difference in version, older or newer, takes the upgrade
								// path. The callbacks stay queued meanwhile and writes are
								// blocked.
								if (((CardView$1) mEnvironment.mMenuProviders).getAppVersion() == setStorehouse.getConfigsAppVersion()) {
									readyState = 2;
									fireReadyCb(false);
								} else {
									settings.mProtectedMode = true;
									Log.i(TAG, "Config upgrade needed");
									TaskBibleDwnl$SettingsUpgradeTask runnable = new TaskBibleDwnl$SettingsUpgradeTask(this, (byte) 1);
									((AsyncTaskHandler) mEnvironment.mProviderToLifecycleContainers).addTask(runnable)
											.thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(this, (byte) 1));
								}
							} else if (throwable instanceof SettingsStorehouse$NotAvailableException) {
								readyState = 3;
								fireReadyCb(false);
							} else {
								Log.e(TAG, "App settings problem", throwable);
								// Callbacks are fired once protected mode is set.
								readyState = 5;
								settings.mProtectedMode = true;
								fireReadyCb(false);
							}
						});
			}
		}
	}

	/**
	 * Every queued callback gets the same state, and the list is then cleared, so each callback is
	 * called once. In STARTUP the method returns before clearing.
	 */
	public void fireReadyCb(boolean ignoreUpgrade) {
		for (OnReadyCb readyCb : pendingCb) {
			if (readyState == 2 || readyState == 5) {
				readyCb.onSettingsReady(settings, ignoreUpgrade);
			} else if (readyState == 3) {
				readyCb.onSetupNeeded(settings);
			} else if (readyState == 4) {
				// e.g. app 999 with config 1000 gives reason 1. Any other case, e.g. app 1001 with
				// config 999, gives 2.
				if (((CardView$1) mEnvironment.mMenuProviders).getAppVersion() < 1000
						&& setStorehouse.getConfigsAppVersion() >= 1000 ) {
					readyCb.onIncompatible(settings, 1);
				} else {
					readyCb.onIncompatible(settings, 2);
				}
			} else {
				LocalDate$ThrowHelper.illegalState("Invalid state " + getStatusString());
				return;
			}
		}
		pendingCb.clear();
	}

	private String getStatusString() {
		String result;
		switch(readyState) {
			case 1: result = "STARTUP"; break;
			case 2: result = "READY"; break;
			case 3: result = "SETUP"; break;
			case 4: result = "INCOMPATIBLE"; break;
			case 5: result = "INVALID"; break;
			default: result = "null";
		}
		return result;
	}


	public void runUpgrade(AppSettingsImpl storage) throws IncompatibleSettingsException {
		MetadataRepo store = setStorehouse;
		MenuHostHelper environment = (MenuHostHelper) store.mMetadataList;
		IncompatibleSettingsException uncommitedException = null;
		// Both stores are attempted even if the first upgrade fails. The shared-pref exception is
		// rethrown only after the file store has run, and an unavailable file store is only
		// logged.
		if (((CardView$1) environment.mMenuProviders).getAppVersion() < 1000 && store.getConfigsAppVersion() < 1000) {
			try {
				store.getSharedPrefSettings().upgrade();
			} catch(IncompatibleSettingsException e) {
				uncommitedException = e;
			}
			try {
				store.getFileStore().upgrade();
			} catch (SettingsStorehouse$NotAvailableException e) {
				Log.e("SettingsStorehouse", "Settings store not available", e);
			}
			if (uncommitedException != null) {
				throw uncommitedException;
			}
			Log.i(TAG, "Internal upgrades complete");
			// Lifting protected mode lets set write again.
			storage.mProtectedMode = false;
		} else {
			throw new IncompatibleSettingsException(store.getConfigsAppVersion(), ((CardView$1) environment.mMenuProviders).getAppVersion());
		}
	}
}
