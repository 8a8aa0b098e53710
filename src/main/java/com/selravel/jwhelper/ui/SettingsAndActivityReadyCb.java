/*
 * Settings callback that calls onReady only once the settings are delivered and the activity's
 * lifecycle has reached at least CREATED. The activity is held only through a WeakReference, so
 * each callback returns without effect once it has been collected. If the lifecycle is already far
 * enough, onReady runs at once; otherwise an observer is added to the registry to finish the job
 * later. Incompatible settings produce an alert dialog instead.
 */
package com.selravel.jwhelper.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;

import java.lang.ref.WeakReference;

/**
 * Calls onReady() once the settings are ready and the activity has reached at least the CREATED state.
 */
public abstract class SettingsAndActivityReadyCb implements OnReadyCb {
	/**
	 * Weak, so this pending callback does not keep the activity from being garbage collected.
	 */
	public final WeakReference activity;

	public SettingsAndActivityReadyCb(AppCompatActivity compatActivity) {
		this.activity = new WeakReference(compatActivity);
	}

	@Override
	public final void onIncompatible(final AppSettingsImpl settings, int compatible) {
        Context activityContext = (ComponentActivity) this.activity.get();
        if (activityContext == null) {
            return;
        }
        Resources resources = activityContext.getResources();
		// compatible == 1 selects the move-to-release message; any other value selects the
		// use-latest-version message.
		String incompatible = compatible == 1 ? resources.getString(R.string.msg_please_move_to_release_1) : resources.getString(R.string.error_use_latest_version);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage(incompatible);
		builder.setNeutralButton(R.string.label_noticed, new LanguageChooser$DismissButtonListener((byte) 1));
		builder.create().show();
	}

	@Override
	public final void onSettingsReady(final AppSettingsImpl settings, boolean flag) {
        final ComponentActivity componentActivity = (ComponentActivity) this.activity.get();
		if (componentActivity == null) {
			return;
		}
		final LifecycleRegistry lifecycleRegistry = (LifecycleRegistry) componentActivity.getLifecycle();
		Lifecycle.State currentState = lifecycleRegistry.getCurrentState();
		currentState.name();
        // Lifecycle states are ordered, so CREATED, STARTED and RESUMED pass, while DESTROYED and
        // INITIALIZED do not.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
            onReady();
            return;
        }
        lifecycleRegistry.getCurrentState().name();
		// Deferred case: the observer is given this callback, the registry and the settings.
		lifecycleRegistry.addObserver(new SettingsAndActivityReadyCb$ActivityCreatedObserver(this, lifecycleRegistry, settings));
	}

	/**
	 * Subclass hook, reached either directly from onSettingsReady or through the added observer.
	 */
	public abstract void onReady();
}
