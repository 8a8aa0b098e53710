package com.selravel.jwhelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.acra.ACRA;

public class HelperRoutines {

	/**
	 * Shared reference to the shown dialog; button listeners set it back to null.
	 */
	public static AlertDialog mActiveDialog = null;
	
	private static AtomicInteger uniqueIdGenerator = new AtomicInteger(1);

	public static int convertDpInPx(int value) {
		// Truncates toward zero using system density, for example 50 dp at 2.625 gives 131 px.
		return (int) (value * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public static int convertSpInPx(int value) {
		return (int) (value * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}
	
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		return metrics.widthPixels;
	}

	public static boolean isNetWorkAvailable() {
		// Uses the application context, so no caller context is needed. No active network yields
		// false.
		ConnectivityManager connectivityManager = (ConnectivityManager) JWHelperApplication.getContext().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		return networkInfo.isConnected();
	}
	
	public static boolean isNetworkConnected(Context context) {
		// -1 means any connected network type qualifies.
		return isNetworkConnected(context, -1);
	}

	public static boolean isSmallScreenDevice() {
		// decide to show compact display 'views'
		Context context = JWHelperApplication.getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts pixel width to dp, for example 1080 px / 2.625 gives about 411 dp, so it counts
		// as small.
		return getScreenWidth(context) / scale < 600;
	}

	/**
	 * reports a report to the report system, but without any need of user input nor accepting
	 * @param message
	 */
	public static void sendSilentDebugReport(String message, Exception e) {
		(ACRA.getErrorReporter()).handleSilentException(new Exception("Manual report: " + message, e) );
	}

	/**
	 *
	 * @param context of network check
	 * @param compareTyp has to be a type of ConnectivityManager: TYPE_WIFI, TYPE_MOBILE, TYPE_ETHERNET or a negative value (any connected network type considered as valid)
	 * @return true if a matching network is connected
	 */
	public static boolean isNetworkConnected(Context context, int compareTyp) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		// A network that is not connected returns false whatever type is requested.
		if (networkInfo.isConnected()) {
			if (compareTyp < 0) {
				// any connected network type is valid
				return true;
			}
			if (networkInfo.getType() == compareTyp) {
				// connected network is of the requested type
				return true;
			}
		}
		return false;
	}
}
