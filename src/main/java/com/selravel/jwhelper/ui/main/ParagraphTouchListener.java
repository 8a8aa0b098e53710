/*
 * Handles touches for four kinds of target, chosen by the integer kind. Kind 0 posts a paragraph
 * click on finger up. Kind 1 posts the popup's resize runnable 250 ms after a press inside the
 * popup and removes it on release. Kind 2 runs the paragraph highlight gesture: a press records
 * the start offset, time and position in the shared TouchProcessor, moves grow or shrink a
 * start/stop character range and report it through onDragged, and release tells a short tap from a
 * long press or drag. Any other kind shows the keyboard when the editor is touched without focus.
 * Kinds 0, 1 and the default return false, so the view's own handling still runs; kind 2 returns
 * true only for events it consumes.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.HlModeConstant;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

import com.selravel.jwhelper.merged.Util;

public final class ParagraphTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    /**
     * The target's type must match kind: MenuHostHelper for 0, ListPopupWindow for 1,
     * ParagraphViewAdapter for 2, TextEditorHolder otherwise.
     */
    public ParagraphTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Object owner = target;
        switch(kind) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Unlike the tap paths in case 2, this event carries no paragraph.
                    ContEvent.ParagraphEvent paragraphEvent = new ContEvent.ParagraphClickEvent();
                    ((MenuHostHelper) owner).onEvent(paragraphEvent);
                }
                return false;
            case 1: {
                final ListPopupWindow popupWindow = (ListPopupWindow) owner;
                ListPopupWindow.ListSelectorHider resizePopup = popupWindow.mResizePopupRunnable;
                Handler handler = popupWindow.mHandler;
                PopupWindow popUp = popupWindow.mPopup;

                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The press must land within the popup's width and height, measured in the touched
                // view's local coordinates.
                if (action == MotionEvent.ACTION_DOWN && popUp != null && popUp.isShowing() && (x >= 0 && x < popUp.getWidth() && y >= 0 && y < popUp.getHeight())) {

                    handler.postDelayed(resizePopup, 250L);

                } else if (action == MotionEvent.ACTION_UP) {

                    // Release cancels the runnable if it is still pending; other events leave it
                    // posted.
                    handler.removeCallbacks(resizePopup);
                }
                return false;
            }
            case 2: {
                ParagraphViewAdapter adapter = (ParagraphViewAdapter) owner;
                ParTouchResultProcessor touchProcessor = adapter.mTouchProcessor;
                TextView textView = (TextView) view;
                // The gesture state lives in mTouchFilter, not in the view, and mLastTouchedView
                // marks which TextView owns the gesture in progress.
                TouchProcessor mTouchFilter = touchProcessor.mTouchFilter;
                boolean res = false;

                ParTouchResultProcessor mCallback = mTouchFilter.mCallback;
                float rawX = event.getX();
                float rawY = event.getY();
                TextView mLastTouchedView = mTouchFilter.mLastTouchedView;
                HlModeConstant unset = HlMode.UNSET;
                HlModeConstant hlModeNONE = HlMode.NONE;
                if (mLastTouchedView == null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // first touch on view or first TOUCH_DOWN event with pointerIndex==0 (start of gesture for TYPE_FINGER)
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        mTouchFilter.mLastTouchedView = textView;
                        HighlightBtnViewModel mHlCtrl2 = mCallback.mHlCtrl;
                        if (mHlCtrl2 != null) {
                            mHlCtrl2.markerTouchPresent = true;
                        }
                        mTouchFilter.mDownTime = event.getEventTime();
                        mTouchFilter.mTouchStartRawX = rawX;
                        mTouchFilter.mTouchStartRawY = rawY;
                        // With no text layout the offset is -1: the view is still recorded as
                        // owner, but the event is not consumed and mTouchStop keeps its old value.
                        int position = textView.getOffsetForPosition(rawX, rawY);
                        mTouchFilter.mTouchStart = position;
                        mTouchFilter.mLastTouch = position;
                        if(position != -1) {
                            mTouchFilter.mTouchStop = position;
                            res = true;
                        }
                    } else {
                        // not a plain ACTION_DOWN, stop the marker touch
                        HighlightBtnViewModel mHlCtrl2 = mCallback.mHlCtrl;
                        if (mHlCtrl2 != null) {
                            mHlCtrl2.markerTouchStop();
                        }
                    }

                }  else if(textView == mTouchFilter.mLastTouchedView && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // action_move event of the TextView, that filter did receive the ACTION_DOWN event (the last touched view is equal to the owner of the (ONLY!) pointerIndex==0 finger (multi fingerprocessing ignored)
                    HighlightBtnViewModel hlCtrl = mCallback.mHlCtrl;
                    if (hlCtrl != null) {
                        HlMode mode = (HlMode) hlCtrl.mHighlightMode.getValue();
                        if(mode != hlModeNONE && mode != unset) {
                            // The offset is read at the current x but at the press's y, so a drag
                            // that wanders vertically stays on the line where it began.
                            int position = textView.getOffsetForPosition(rawX, mTouchFilter.mTouchStartRawY);
                            if (position >= 0) {

                                int start = mTouchFilter.mTouchStart;
                                int stop = mTouchFilter.mTouchStop;
                                // Example: start 5, stop 10, last 7, moving to 8 sets start to 8,
                                // giving 8..10; moving to 12 sets stop to 12; moving to 3 sets
                                // start to 3. These updates keep start no greater than stop.
                                if (start < position && stop > position) {
                                    if (mTouchFilter.mLastTouch < position) {
                                        mTouchFilter.mTouchStart = position;
                                    } else {
                                        mTouchFilter.mTouchStop = position;
                                    }
                                } else if (position > stop) {
                                    mTouchFilter.mTouchStop = position;
                                } else if (position < start) {
                                    mTouchFilter.mTouchStart = position;
                                }
                                mTouchFilter.mLastTouch = position;
                                start = mTouchFilter.mTouchStart;
                                stop = mTouchFilter.mTouchStop;
                                // Nothing is reported for an empty range; the final false flag
                                // marks an update during the drag, while release passes true.
                                if (start != stop) {
                                    mCallback.onDragged(start, stop, textView, adapter, false);
                                }
                            }
                        }
                    }
                    // Every move on the owning view is consumed, even when no highlight mode is
                    // active.
                    res = true;
                } else if(textView == mLastTouchedView && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // action_up event, that filter did receive the ACTION_DOWN event
                    mTouchFilter.mLastTouchedView = null;
                    boolean longClick;
                    // A tap must end within 500 ms and move less than MAX_CLICK_DISTANCE on both
                    // axes; e.g. a release after 600 ms counts as long whatever the distance.
                    if ((event.getEventTime() - mTouchFilter.mDownTime < 500) && Math.abs(mTouchFilter.mTouchStartRawX - event.getX()) < TouchProcessor.MAX_CLICK_DISTANCE && Math.abs(mTouchFilter.mTouchStartRawY - event.getY()) < TouchProcessor.MAX_CLICK_DISTANCE) {
                        longClick = false;
                    } else {
                        longClick = true;
                    }

                    int start = mTouchFilter.mTouchStart;
                    int stop = mTouchFilter.mTouchStop;
                    if (!longClick) {
                        HighlightBtnViewModel mHlCtrl3 = mCallback.mHlCtrl;
                        if (mHlCtrl3 != null) {
                            mHlCtrl3.markerTouchStop();
                        }

                        //short click
                        CharSequence mText = textView.getText();
                        // A start offset at or past the text length means the touch landed after
                        // the text, so a plain paragraph click is sent; null text goes to the
                        // highlight request instead.
                        if (mText != null && start >= mText.length()) {
                            ContEvent.ParagraphEvent paragraphClickEvent = new ContEvent.ParagraphClickEvent();
                            paragraphClickEvent.mParagraph = adapter.mParagraph;
                            adapter.eventListener.onEvent(paragraphClickEvent);
                        } else {
                            boolean removingMode;
                            if (mHlCtrl3 != null && (HlMode) mHlCtrl3.mHighlightMode.getValue() == HlMode.REMOVE) {
                                removingMode = true;
                            } else {
                                removingMode = false;
                            }
                            // The request covers a zero-length range at the touched offset, since
                            // both ends are set to start.
                            int hlMode = removingMode ? 3 : 4;
                            HlRequest event2 = new HlRequest(hlMode, null);
                            event2.startPos = start;
                            event2.endPos = start;
                            event2.mCallback = textView;


                            // When fireNoteEvent reports false, a plain paragraph click is sent
                            // instead.
                            if (!ParTouchResultProcessor.fireNoteEvent(event2, adapter)) {
                                //no markers created, fire default event
                                ContEvent.ParagraphEvent paragraphClickEvent = new ContEvent.ParagraphClickEvent();
                                paragraphClickEvent.mParagraph = adapter.mParagraph;
                                adapter.eventListener.onEvent(paragraphClickEvent);
                            }
                        }
                    } else if (start != stop) {
                        //long click
                        if (start > stop) {
                            int tmpPos = stop;
                            stop = start;
                            start = tmpPos;
                        }
                        mCallback.onDragged(start, stop, textView, adapter, true);
                    } else {
                        HighlightBtnViewModel mHlCtrl3 = mCallback.mHlCtrl;
                        if (mHlCtrl3 != null) {
                            mHlCtrl3.markerTouchStop();
                        }
                    }
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    HighlightBtnViewModel mHlCtrl = mCallback.mHlCtrl;
                    if(mHlCtrl != null) {
                        mHlCtrl.markerTouchStop();
                    }
                    mTouchFilter.mLastTouchedView = null;
                } else {
                    // other surprising event
                    res = false;
                }

                // Only while a highlight mode is active is the parent stopped from taking over the
                // drag; the mode here is read through touchProcessor.mHlCtrl.
                if(res) {
                    HighlightBtnViewModel mHlCtrl = touchProcessor.mHlCtrl;
                    if (mHlCtrl != null) {
                        HlMode mode = (HlMode) mHlCtrl.mHighlightMode.getValue();
                        if (!(mode == hlModeNONE || mode == unset)) {
                            // Disallow the parent to intercept touch events.
                            textView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                return res;
            }
            default: {
                View editorText = ((ParagraphViewAdapter.TextEditorHolder) owner).mText;
                // Returning false lets the editor handle the touch too; the keyboard is requested
                // only when it lacks focus.
                if (event.getAction() == MotionEvent.ACTION_UP && !editorText.hasFocus()) {
                    Util.showKeyboard(editorText);
                }
                return false;
            }
        }
    }
}
