package com.selravel.jwhelper.bookstyleView;

import android.view.View;
import android.view.animation.Animation;

/**
 * Dims the given view to alpha 0.3 when the animation ends.
 * Add this as AnimationListener to your animation.
 */
public final class ViewFadeListener implements Animation.AnimationListener {
    public final View mView;

    public ViewFadeListener(View view) {
        mView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat do nothing. The view keeps alpha 0.3 until something else resets it.
        mView.setAlpha(0.3f);
    }

}
