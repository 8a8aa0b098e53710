package com.selravel.jwhelper.core.settings;

import android.os.Handler;
import android.os.Looper;

import com.selravel.jwhelper.merged.CardView$1;

import com.google.android.material.snackbar.SnackbarManager$1;

/**
 * Supplies a fixed default value; the environment argument is ignored.
 */
public final class AppSettings$1 implements AppSettings$DefValueCb {

	public static AppSettings$1 snackbarManager;
	public final Object defValue;

	/**
	 * Without an argument, the default is a fresh Object, unequal to any other value.
	 */
	public AppSettings$1() {
		defValue = new Object();
		new Handler(Looper.getMainLooper(), new SnackbarManager$1(this, (byte) 0));
	}

	public AppSettings$1(Object defValue) {
		this.defValue = defValue;
	}

	@Override
	public Object getDefaultValue(CardView$1 environment) {
		return defValue;
	}
}
