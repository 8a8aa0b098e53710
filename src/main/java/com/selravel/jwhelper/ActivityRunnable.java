/*
 * A Runnable that does one of two jobs, chosen by classId. With 0 it casts the target to
 * MainActivity and, only when firstInit is true, logs the locale of both the base context and the
 * activity resources. With any other value it treats the target as a connectivity monitor, writes
 * firstInit into the shared AppSettingsImpl as mProtectedMode, and notifies the storehouse only
 * when that stored value actually changes.
 */
package com.selravel.jwhelper;

import android.util.Log;

import com.selravel.jwhelper.settings.AppSettingsImpl;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$2;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1;
import com.bumptech.glide.util.Util;

import java.util.Locale;

public final class ActivityRunnable implements Runnable {
	private final Object target;
	private final boolean firstInit;
	private final int classId;

	public ActivityRunnable(Object target, boolean firstInit, int classId) {
		this.target = target;
		this.firstInit = firstInit;
		this.classId = classId;
	}

	@Override public void run() {
		if (classId == 0) {
			final MainActivity activity = (MainActivity) target;
			if (firstInit) {
				Locale locAlias = activity.getBaseContext().getResources().getConfiguration().locale;
				Log.d("MainActivity", "Init: " + locAlias);
				locAlias = activity.getResources().getConfiguration().locale;
				Log.d("MainActivity", "Init: " + locAlias);
			}
		}
		else {
			SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1 monitor = (SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1) target;

			// assertMainThread throws when called off the main thread, so this runnable must be
			// posted to the main looper.
			Util.assertMainThread();
			AppSettingsImpl settings = monitor.this$0;
			boolean currentState;
			// The old value is read before it is overwritten; for example, an old value of true
			// and a new value of true fires no callback, while true then false fires
			// onConnectivityChanged(false).
			currentState = settings.mProtectedMode;

			settings.mProtectedMode = firstInit;
			if(currentState != firstInit) {
				((SingletonConnectivityReceiver$2) settings.mSetStorehouse).onConnectivityChanged(firstInit);
			}
		}
	}
}
