package com.selravel.jwhelper.merged;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fading of controls that are not in use.
 */
public final class Installation {

    private Installation() {
    }

    /**
     * After 2 s the view fades to 0.3 alpha within 4 s. Skipped while an animation runs or the
     * view is faded already, so repeated calls do not restart the fade.
     */
    public static void fadeOutLayout(final View view) {
        if (view != null && view.getAnimation() == null && view.getAlpha() != 0.3f) {
            AlphaAnimation fade = new AlphaAnimation(view.getAlpha(), 0.3f);
            fade.setDuration(4000L);
            fade.setStartOffset(2000);
            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // a view animation does not change the alpha property itself
                    view.setAlpha(0.3f);
                }
            });
            view.startAnimation(fade);
        }
    }

    /** Ends a running fade and shows the view fully. */
    public static void fadeInLayout(View view) {
        Animation fade = view.getAnimation();
        if (fade != null) {
            fade.setAnimationListener(null);
            view.clearAnimation();
        }
        view.setAlpha(1f);
    }
}
