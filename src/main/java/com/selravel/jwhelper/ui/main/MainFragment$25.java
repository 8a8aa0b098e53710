/*
 * Touch listener for RecyclerViews whose behavior is chosen by classId. With classId 0 it turns a
 * two-finger pinch into base text size steps. onInterceptTouchEvent claims only two-finger moves,
 * and RecyclerView then routes the rest of the gesture to onTouchEvent. onTouchEvent measures
 * finger distance against a baseline kept in the target's mTheme field. With any other classId it
 * drives the highlight keys of a HighlightBtnView target: onInterceptTouchEvent returns false on
 * every path, so it only watches down, up and cancel events and never takes the gesture from the
 * list. MainFragment attaches it with classId 0 to both content lists.
 */
package com.selravel.jwhelper.ui.main;

import android.view.MotionEvent;
import android.view.View;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnView;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

import com.selravel.jwhelper.merged.Installation;

public final class MainFragment$25 implements RecyclerView.OnItemTouchListener {
    /**
     * Selects the branch in both touch callbacks: 0 for pinch zoom, any other value for the
     * highlight keys. target must fit the chosen branch, because each branch casts it to a
     * different type.
     */
    public final byte classId;
    public final Object target;

    public MainFragment$25(Object target, byte classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        switch (this.classId) {
            case 0:
                // A null target turns pinch handling off, and nothing is intercepted.
                AlertDialog$Builder pinchState = (AlertDialog$Builder) this.target;
                if (pinchState != null) {
                    // Only a two-finger ACTION_MOVE is intercepted, so single-finger
                    // scrolling is unaffected.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE || motionEvent.getPointerCount() != 2) {
                        return false;
                    }
                    return true;
                }
                return false;
            default:
                // Only touches that land on a child view are handled; a touch outside every child
                // is left to the list.
                View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childView == null) {
                    return false;
                }
                HighlightBtnView highlightBtnView = (HighlightBtnView) this.target;
                int action = motionEvent.getAction();
                // While mState is 2, a press only shows the write-protected message and the
                // highlight mode is not touched.
                if (highlightBtnView.mState == 2) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        MainActivity.showUiMessage(R.string.label_writeprotected, null);
                    }
                } else {
                    View view = (View) childView.getParent();
                    // The key's HlMode tag is the mode that this press starts, and the mode that a
                    // tap later toggles.
                    HlMode tag = (HlMode) childView.getTag(R.id.tag_hl_btn_mode);
                    // The touched child must sit directly in the highlight keys layout; touches on
                    // children of any other parent are ignored.
                    if (view.getId() != R.id.Layout_HighlightKeys) {
                        return false;
                    }
                    HlMode hlMode = HlMode.UNSET;
                    // On ACTION_DOWN the mode before the press is remembered, so that a
                    // short tap can toggle it on release.
                    if (action == MotionEvent.ACTION_DOWN) {
                        Installation.fadeInLayout(highlightBtnView);
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        HlMode modeBeforeDown = highlightBtnViewModel.mHighlightMode.getValue();
                        // The old mode is stopped and any pending mode other than UNSET is applied
                        // before the pressed key's mode starts, so the key's mode is the active
                        // one while the finger is down.
                        highlightBtnViewModel.stopHighLightMode();
                        highlightBtnViewModel.keyTouchPresent = false;
                        HlMode pendingMode = highlightBtnViewModel.mPendingHighLightMode;
                        if (pendingMode != hlMode) {
                            highlightBtnViewModel.setHighLightMode(pendingMode);
                        }
                        highlightBtnViewModel.startHighLightMode(tag);
                        highlightBtnViewModel.keyTouchPresent = true;
                        highlightBtnViewModel.mHlModeBeforeDown = modeBeforeDown;
                        childView.setSelected(true);
                    } else if (action == MotionEvent.ACTION_UP) {
                        // Press length in milliseconds, from the gesture's down time to this
                        // event. Example: down at 1000 and up at 1150 gives 150, a tap; up at 1400
                        // gives 400, a long press.
                        long pressDuration = motionEvent.getEventTime() - motionEvent.getDownTime();
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        highlightBtnViewModel.keyTouchPresent = false;
                        HlMode pendingMode = highlightBtnViewModel.mPendingHighLightMode;
                        if (pendingMode != hlMode) {
                            highlightBtnViewModel.setHighLightMode(pendingMode);
                        }
                        // a short tap toggles the mode, a long press keeps it only while pressed
                        if (pressDuration < 200L) {
                            // Tap toggle traced: with mode A active before the press, tapping key
                            // A finds A equal to the tag and stops it, while tapping key B finds A
                            // different and starts B.
                            if (highlightBtnViewModel.mHlModeBeforeDown != tag) {
                                highlightBtnViewModel.startHighLightMode(tag);
                            } else {
                                highlightBtnViewModel.stopHighLightMode();
                            }
                        } else {
                            highlightBtnViewModel.stopHighLightMode();
                        }
                        // The resulting mode becomes the comparison value for the next press;
                        // after a stop it is whatever mHighlightMode holds then.
                        highlightBtnViewModel.mHlModeBeforeDown = highlightBtnViewModel.mHighlightMode.getValue();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled gesture ends the temporary mode as a long press does, but it
                        // applies no pending mode.
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        highlightBtnViewModel.stopHighLightMode();
                        highlightBtnViewModel.mHlModeBeforeDown = highlightBtnViewModel.mHighlightMode.getValue();
                    }
                }
                // Returning false means RecyclerView never calls onTouchEvent for this classId, so
                // the keys only observe the touch stream.
                return false;
        }
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        switch (this.classId) {
            case 0:
                AlertDialog$Builder pinchState = (AlertDialog$Builder) this.target;
                if (pinchState != null) {
                    int action = motionEvent.getAction();
                    if (motionEvent.getPointerCount() == 2) {
                        // the pinch reaches here from its first intercepted move on
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                            // Asks the ancestors not to intercept for the rest of the gesture, so
                            // an enclosing scrolling view cannot take the pinch over.
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                        }
                        int maskedAction = action & MotionEvent.ACTION_MASK;
                        // ACTION_POINTER_UP resets the baseline to -1. The next
                        // move then takes a fresh baseline.
                        if (maskedAction != MotionEvent.ACTION_POINTER_UP) {
                            if (maskedAction == MotionEvent.ACTION_MOVE) {
                                // The first move after a reset takes the current distance as its
                                // baseline, so that move yields a step of 0.
                                if (pinchState.mTheme == -1) {
                                    pinchState.mTheme = (int) AlertDialog$Builder.getDistance(motionEvent);
                                }
                                // The size changes by whole steps of 22 distance units. Example:
                                // baseline 300 and distance 350 give 2.27, so the size grows by 2
                                // and the baseline becomes 350. A distance of 310 gives 0.45, so
                                // nothing changes and the baseline stays, which lets small moves
                                // add up.
                                float distance = (AlertDialog$Builder.getDistance(motionEvent) - pinchState.mTheme) / 22;
                                if (Math.abs(distance) >= 1.0f) {
                                    pinchState.mTheme = (int) AlertDialog$Builder.getDistance(motionEvent);
                                    if (!(distance > -1.0f) || !(distance < 1.0f)) {
                                        MainFragmentViewModel viewModel = (MainFragmentViewModel) pinchState.P;
                                        if (viewModel != null) {
                                            AppSettingsImpl settings = viewModel.tools.getSettings();
                                            AppSettings appSettings = AppSettings.SET_TEXT_SIZE_CONTENT;
                                            // The cast truncates toward zero, so a step of -2.9
                                            // shrinks the size by 2.
                                            int textSize = viewModel.mStylings.mBaseTextSize + ((int) distance);
                                            // The new size is stored only when the remember
                                            // setting is on; otherwise it is only shown.
                                            if (settings.getBoolean(AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER)) {
                                                settings.set(appSettings, textSize);
                                            } else {
                                                viewModel.mStylings.setBaseTextSize(textSize);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            pinchState.mTheme = -1;
                        }
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
