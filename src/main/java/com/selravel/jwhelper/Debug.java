package com.selravel.jwhelper;

import android.os.Looper;
import android.util.Log;

import java.util.Objects;

/**
 * Contains global switches for debugging concerns
 *
 * Especially for log printing there are wrapper methods to use
 */
public final class Debug {
	public boolean mDebugMode;
	public boolean mDeveloperMode;

	public static Debug instance = null;

	/**
	 * Lazily creates the one shared instance with both switches off. Synchronized so racing first
	 * calls get the same object. The view model later overwrites the switches from settings.
	 */
	public static synchronized Debug getInstance() {
		if (instance == null) {
			Debug debug = new Debug();
			debug.mDebugMode = false;
			debug.mDeveloperMode = false;

			instance = debug;
		}
		return instance;
	}


	public static boolean isDebugMode() {
		return getInstance().mDebugMode;
	}

	public static boolean isDeveloperMode() {
		return getInstance().mDeveloperMode;
	}

	/**
	 * Debug output, written only in debug mode.
	 */
	public static void print(Object msg) {
		if (isDebugMode()) {
			Log.d("JWHelper", String.valueOf(msg));
		}
	}

	public static void d(Object msg) {
		print(msg);
	}

	public static void printVerbose(Object msg) {
		if (isDebugMode()) {
			Log.v("JWHelper", String.valueOf(msg));
		}
	}

	public static void printAll(Object msg) {
		printVerbose(msg);
	}

	public static void printInfo(Object msg) {
		Log.i("JWHelper", String.valueOf(msg));
	}

	/**
	 * Debug trace of the developer mode, logged whatever the debug switch says.
	 */
	public static void appendDebug(Object msg) {
		if (isDeveloperMode() || isDebugMode()) {
			Log.i("JWHelper", String.valueOf(msg));
		}
	}

	public static void assertWorkerThread() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Must not run on the UI thread");
		}
	}

	public static void assertUiThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Must run on the UI thread");
		}
	}


	/**
	 * Prints the message to the log.
	 *
	 * @param error The error to be printed.
	 */
	public static void printError(String error) {
		Log.e("JWHelper", error);
	}

	/**
	 * A null throwable is still logged, as "null", and its stack print is skipped. Any exception
	 * thrown while logging goes to standard error and is not rethrown.
	 */
	public static void printException(Throwable e) {
		try {
			printError("Exception message: " + e);

			if (e != null)
				e.printStackTrace();

			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			// renders the exception and the caller frames as text, the results are not used
			Objects.toString(e);
			for (int i = 3; i < stackTrace.length; i++) {
				Objects.toString(stackTrace[i]);
			}
		} catch (Exception ex) {
			System.err.println("printExceptionError: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
