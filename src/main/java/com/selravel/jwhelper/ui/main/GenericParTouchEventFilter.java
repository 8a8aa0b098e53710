/*
 * Turns the pointer button state seen on a paragraph view into highlight control. On a button
 * press, release or hover event, a change of button state starts highlighting in REMOVE mode when
 * any button is down and stops it when none is.
 */
package com.selravel.jwhelper.ui.main;

import android.view.MotionEvent;
import android.view.View;

import com.selravel.jwhelper.highlight.HlMode;

public final class GenericParTouchEventFilter implements View.OnGenericMotionListener {
    public final ParagraphActionProcessor touchProcessor;
    /**
     * Last seen button-state bitmask, 0 when no button is pressed. Only a change triggers a call,
     * so repeated hover moves with the same state do nothing.
     */
    public int activeBtn = 0;

    public GenericParTouchEventFilter(ParagraphActionProcessor touchProcessor) {
        this.touchProcessor = touchProcessor;
       
    }
    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_BUTTON_RELEASE || action == MotionEvent.ACTION_BUTTON_PRESS) {
            int newBtn = motionEvent.getButtonState();
            if (activeBtn != newBtn) {
                activeBtn = newBtn;
                if (newBtn != 0) {
                    touchProcessor.mHlCtrl.startHighLightMode(HlMode.REMOVE);
                }
                else {
                    touchProcessor.mHlCtrl.stopHighLightMode();
                }
            }
        }
        else if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
            int newBtn = motionEvent.getButtonState();
            if (activeBtn != newBtn) {
                activeBtn = newBtn;
                if (newBtn != 0) {
                    touchProcessor.mHlCtrl.startHighLightMode(HlMode.REMOVE);
                }
                else {
                    touchProcessor.mHlCtrl.stopHighLightMode();
                }
            }
        }
        // The event is never consumed, so other handling still receives it.
        return false;
    }
}
