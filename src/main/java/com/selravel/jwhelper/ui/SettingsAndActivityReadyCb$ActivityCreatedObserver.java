/*
 * Waits until an owner's lifecycle reaches at least CREATED, then stops observing and calls the
 * callback's onReady.
 */
package com.selravel.jwhelper.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.selravel.jwhelper.core.settings.AppSettingsImpl;

class SettingsAndActivityReadyCb$ActivityCreatedObserver implements LifecycleEventObserver {
	public final LifecycleRegistry lifecycle;
	public final SettingsAndActivityReadyCb callback;

	public SettingsAndActivityReadyCb$ActivityCreatedObserver(SettingsAndActivityReadyCb callback, LifecycleRegistry lifecycle, AppSettingsImpl settings) {
		this.callback = callback;
		this.lifecycle = lifecycle;
	}

	@Override
	public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
		Lifecycle.State currentState = lifecycle.getCurrentState();
		currentState.name();
		// The cast throws ClassCastException for owners whose lifecycle is not a
		// LifecycleRegistry.
		LifecycleRegistry lifecycleRegistry = (LifecycleRegistry) owner.getLifecycle();
		// CREATED, STARTED and RESUMED pass, while INITIALIZED and DESTROYED, which order before
		// CREATED, do not.
		if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
			// Removed before onReady runs, so later events cannot call it a second time.
			lifecycleRegistry.removeObserver(this);
			callback.onReady();
		}
	}
}
