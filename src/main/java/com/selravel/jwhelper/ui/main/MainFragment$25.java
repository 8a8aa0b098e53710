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

/**
 * classId 0 turns a two-finger pinch into text size steps. Any other id drives the highlight
 * buttons.
 */
public final class MainFragment$25 implements RecyclerView.OnItemTouchListener {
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
                AlertDialog$Builder alertDialog$Builder = (AlertDialog$Builder) this.target;
                if (alertDialog$Builder != null) {
                    // Only a two-finger ACTION_MOVE, masked with 255 (ACTION_MASK), is
                    // intercepted, so single-finger scrolling is unaffected.
                    if ((motionEvent.getAction() & 255) != 2 || motionEvent.getPointerCount() != 2) {
                        return false;
                    }
                    return true;
                }
                return false;
            default:
                View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (findChildViewUnder == null) {
                    return false;
                }
                HighlightBtnView highlightBtnView = (HighlightBtnView) this.target;
                int action = motionEvent.getAction();
                // In state 2 a touch-down only shows the write-protected message.
                if (highlightBtnView.mState == 2) {
                    if (action == 0) {
                        MainActivity.showUiMessage(R.string.label_writeprotected, null);
                    }
                } else {
                    View view = (View) findChildViewUnder.getParent();
                    HlMode tag = (HlMode) findChildViewUnder.getTag(R.id.tag_hl_btn_mode);
                    // Touches on views outside the highlight key layout are ignored.
                    if (view.getId() != R.id.Layout_HighlightKeys) {
                        return false;
                    }
                    HlMode hlMode = HlMode.UNSET;
                    // Action 0 is ACTION_DOWN. The mode before the press is remembered, so that a
                    // short tap can toggle it on release.
                    if (action == 0) {
                        Installation.fadeInLayout(highlightBtnView);
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        HlMode hlMode2 = highlightBtnViewModel.mHighlightMode.getValue();
                        highlightBtnViewModel.stopHighLightMode();
                        highlightBtnViewModel.keyTouchPresent = false;
                        HlMode hlMode3 = highlightBtnViewModel.mPendingHighLightMode;
                        if (hlMode3 != hlMode) {
                            highlightBtnViewModel.setHighLightMode(hlMode3);
                        }
                        highlightBtnViewModel.startHighLightMode(tag);
                        highlightBtnViewModel.keyTouchPresent = true;
                        highlightBtnViewModel.mHlModeBeforeDown = hlMode2;
                        findChildViewUnder.setSelected(true);
                    } else if (action == 1) {
                        // Time between touch-down and release, in milliseconds.
                        long pressDuration = motionEvent.getEventTime() - motionEvent.getDownTime();
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        highlightBtnViewModel.keyTouchPresent = false;
                        HlMode hlMode3 = highlightBtnViewModel.mPendingHighLightMode;
                        if (hlMode3 != hlMode) {
                            highlightBtnViewModel.setHighLightMode(hlMode3);
                        }
                        // a short tap toggles the mode, a long press keeps it only while pressed
                        if (pressDuration < 200L) {
                            if (highlightBtnViewModel.mHlModeBeforeDown != tag) {
                                highlightBtnViewModel.startHighLightMode(tag);
                            } else {
                                highlightBtnViewModel.stopHighLightMode();
                            }
                        } else {
                            highlightBtnViewModel.stopHighLightMode();
                        }
                        highlightBtnViewModel.mHlModeBeforeDown = highlightBtnViewModel.mHighlightMode.getValue();
                    } else if (motionEvent.getAction() == 3) {
                        HighlightBtnViewModel highlightBtnViewModel = (HighlightBtnViewModel) highlightBtnView.mOnHlBtnEventListener;
                        highlightBtnViewModel.stopHighLightMode();
                        highlightBtnViewModel.mHlModeBeforeDown = highlightBtnViewModel.mHighlightMode.getValue();
                    }
                }
                // Always false, so the RecyclerView keeps handling the touch itself.
                return false;
        }
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        switch (this.classId) {
            case 0:
                AlertDialog$Builder alertDialog$Builder = (AlertDialog$Builder) this.target;
                if (alertDialog$Builder != null) {
                    int action = motionEvent.getAction();
                    if (motionEvent.getPointerCount() == 2) {
                        // the pinch reaches here from its first intercepted move on
                        if ((action & 255) == 2) {
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                        }
                        int i = action & 255;
                        // Action 6 is ACTION_POINTER_UP, which resets the baseline to -1. The next
                        // move then takes a fresh baseline.
                        if (i != 6) {
                            if (i == 2) {
                                if (alertDialog$Builder.mTheme == -1) {
                                    alertDialog$Builder.mTheme = (int) AlertDialog$Builder.getDistance(motionEvent);
                                }
                                // Every 22 px of change in finger spread is one step. A spread
                                // growth of 66 px gives 3, which raises the text size by 3. The
                                // baseline is reset after each step.
                                float distance = (AlertDialog$Builder.getDistance(motionEvent) - alertDialog$Builder.mTheme) / 22;
                                if (Math.abs(distance) >= 1.0f) {
                                    alertDialog$Builder.mTheme = (int) AlertDialog$Builder.getDistance(motionEvent);
                                    if (!(distance > -1.0f) || !(distance < 1.0f)) {
                                        ContentViewModelFactory jWHelperApplication$3 = (ContentViewModelFactory) alertDialog$Builder.P;
                                        if (jWHelperApplication$3 != null) {
                                            AppSettingsImpl settings = jWHelperApplication$3.tools.getSettings();
                                            AppSettings appSettings = AppSettings.SET_TEXT_SIZE_CONTENT;
                                            int i2 = settings.getInt(appSettings) + ((int) distance);
                                            // The new size is stored only when the remember
                                            // setting is on.
                                            if (settings.getBoolean(AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER)) {
                                                settings.set(appSettings, i2);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            alertDialog$Builder.mTheme = -1;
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
