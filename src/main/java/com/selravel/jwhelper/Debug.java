package com.selravel.jwhelper;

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
