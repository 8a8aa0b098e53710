/*
 * Lifecycle observer that calls the callback's onReady the first time its owner is at CREATED or
 * later. It then removes itself, so later events do not call onReady again.
 */
package com.selravel.jwhelper.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.selravel.jwhelper.settings.AppSettingsImpl;

class SettingsAndActivityReadyCbObserver implements LifecycleEventObserver {
	public final SettingsAndActivityReadyCb callback;
    public final LifecycleRegistry lifecycle;

	public SettingsAndActivityReadyCbObserver(SettingsAndActivityReadyCb callback, LifecycleRegistry lifecycle, AppSettingsImpl appSettings) {
		this.callback = callback;
		this.lifecycle = lifecycle;
    }

    @Override
	public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
		this.lifecycle.getCurrentState().name();
		Lifecycle lifecycle = owner.getLifecycle();
		// State order is DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, so this passes for the
		// last three.
		if (lifecycle.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
            // Removing itself before onReady limits the call to once per registration.
            lifecycle.removeObserver(this);
			this.callback.onReady();
		}
    }
}
