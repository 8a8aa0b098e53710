package com.selravel.jwhelper.merged;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.selravel.jwhelper.HelperRoutines;

/**
 * Device state helpers: screen size, animations, network, keyboard.
 */
public class TextStreamsKt {

    public TextStreamsKt() {
    }

    public static int convertDpInPx(int value) {
        return ConfigUtils.convertDpInPx(value);
    }

    /** Screens narrower than 600 dp get the compact views. */
    public static boolean isSmallScreenDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density < 600;
    }

    /** Animations are off when the system's animator or transition scale is 0. */
    public static boolean isAnimationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        float duration = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
        float transition = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        return duration != 0.0f && transition != 0.0f;
    }

    /**
     * Whether a network of the type (a ConnectivityManager TYPE_..., negative for any) is
     * connected.
     */
    public static boolean isNetworkConnected(Context context, int type) {
        return HelperRoutines.isNetworkConnected(context, type);
    }

    public static void showKeyboard(View view) {
        Util.showKeyboard(view);
    }
}
