/*
 * Leaves a view dimmed to alpha 0.3 when an animation ends, and ignores the animation's start and
 * repeat events.
 */
package com.selravel.jwhelper.ui.tools;

import android.view.View;
import android.view.animation.Animation;

public final class ViewFader$DimOnEndListener
  implements Animation.AnimationListener
{
  public final View view;
  
  public ViewFader$DimOnEndListener(View view)
  {
    this.view = view;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    view.setAlpha(0.3F);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
