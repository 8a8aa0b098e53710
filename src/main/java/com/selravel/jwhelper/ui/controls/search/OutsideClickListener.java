/*
 * Touch listener that passes a finger lift landing outside every row of the suggestion list to a
 * click listener, with the suggestion view as the clicked view.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.view.MotionEvent;
import android.view.View;

public final class OutsideClickListener implements View.OnTouchListener {
  private final SearchSuggestView suggestView;
  private final View.OnClickListener listener;

  public OutsideClickListener(SearchSuggestView suggestView, View.OnClickListener listener) {
    this.suggestView = suggestView;
    this.listener = listener;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean isOutside = false;
    if (event.getAction() == MotionEvent.ACTION_UP) {
      SearchSuggestView parentView = this.suggestView;
      // Only ACTION_UP is checked, and a null result means no list row lies under the touch point,
      // so returning true then consumes the event.
      View touchTarget = parentView.mSuggestsListView
              .findChildViewUnder(event.getX(), event.getY());
      if (touchTarget == null) {
        isOutside = true;
        listener.onClick(parentView);
      }
    }
    // false means children will still receive touch event
    return isOutside;
  }
}
