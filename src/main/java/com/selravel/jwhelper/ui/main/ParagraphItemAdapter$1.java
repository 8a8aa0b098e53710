/*
 * Routes touch events from several kinds of views through one listener, where classId picks both
 * the branch and the type eventListener is cast to. The paragraph branch runs a drag-to-highlight
 * gesture. A down on a paragraph TextView records its start offset and claims the gesture in the
 * shared TouchProcessor, and moves grow or shrink an offset range and draw a preview into the
 * text. On up, a short, nearly still touch is a click that looks up a note or falls back to a
 * paragraph click, while a drag sends an add or remove HlRequest for its range. The gesture state
 * lives in the TouchProcessor and HlPreview reached through the ParagraphViewAdapter, so down,
 * moves and the up or cancel must reach the same view in that order.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.content.chapter.notes.ParViewData$StyleableNtInfo;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.HlStyling$UserStyleDataParent;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

import com.selravel.jwhelper.merged.TextStreamsKt;

/**
 * One touch listener for several unrelated targets; classId picks the branch and the type
 * eventListener is cast to. 0: MenuHostHelper, 2: ParagraphViewAdapter, 3:
 * ParagraphViewAdapter$TextEditorHolder, other: GestureDetector on a Checkable view.
 */
public final class ParagraphItemAdapter$1 implements View.OnTouchListener {
    public final byte classId;
    public final Object eventListener;
    /**
     * Blue foreground span that marks the dragged range while a styling mode is previewed. A
     * single instance lives per listener, so a repeated setSpan moves it instead of adding copies,
     * and the drag-end path can remove it by reference.
     */
    private final ForegroundColorSpan mDragSpan = new ForegroundColorSpan(Color.BLUE);

    /**
     * classId must match the runtime type of eventListener as listed in the class comment, or the
     * cast in onTouch throws ClassCastException.
     */
    public ParagraphItemAdapter$1(Object eventListener, byte classId) {
        this.classId = classId;
        this.eventListener = eventListener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Object obj = this.eventListener;
        switch (this.classId) {
            // Sends a paragraph click to the menu helper when the finger lifts. Returning false
            // leaves every event to the view's own handling.
            case 0:
                if (event.getAction() == MotionEvent.ACTION_UP) {// Release finger
                    ContEvent.ParagraphClickEvent parEvent = new ContEvent.ParagraphClickEvent();
                    ((MenuHostHelper) obj).onEvent(parEvent);
                }
                return false;
            case 2: {
                ParagraphViewAdapter paragraphViewAdapter = (ParagraphViewAdapter) obj;
                // Note context attached to the add and remove requests built when a drag ends.
                ParViewData$StyleableNtInfo userNoteContext = (ParViewData$StyleableNtInfo) paragraphViewAdapter.filteredData.this$0;

                ParagraphActionProcessor processor = paragraphViewAdapter.mTouchProcessor;

                TextView paragraphTextView = (TextView) v;
                TouchProcessor paragraphTouchFilter = processor.mTouchFilter;
                // The callback holds the preview state and the mode captured at down, and the
                // touch filter holds the offsets and the view that owns the gesture.
                ParagraphActionProcessor touchCallback = paragraphTouchFilter.mCallback;
                HlPreview prevHl = touchCallback.hlPreview;
                float x = event.getX();
                float y = event.getY();
                TextView lastTouchedView = paragraphTouchFilter.mLastTouchedView;
                HlMode unsetMode = HlMode.UNSET;
                HlMode noneMode = HlMode.NONE;
                boolean triggerNoteEvent = false;
                // A new gesture starts only when no view owns one. A down that arrives while
                // another view is tracked falls to the else branch and is not consumed.
                if (lastTouchedView == null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        paragraphTouchFilter.mLastTouchedView = paragraphTextView;
                        // The mode captured here, not the current one, picks the preview style and
                        // the request sent on up.
                        touchCallback.modeAtStart = touchCallback.mHlCtrl.mHighlightMode.getValue();
                        paragraphTouchFilter.mDownTime = event.getEventTime();
                        paragraphTouchFilter.mTouchStartRawX = x;
                        paragraphTouchFilter.mTouchStartRawY = y;
                        // getOffsetForPosition returns -1 without a layout. Then mTouchStop is
                        // left unchanged, no view owns the gesture and the down is not consumed.
                        int offset = paragraphTextView.getOffsetForPosition(x, y);
                        // Start, last touch and (below) stop all begin at the same offset, so the
                        // range starts out empty.
                        paragraphTouchFilter.mTouchStart = offset;
                        paragraphTouchFilter.mLastTouch = offset;
                        if (offset != -1) {
                            paragraphTouchFilter.mTouchStop = offset;
                            triggerNoteEvent = true;
                        } else {
                            paragraphTouchFilter.mLastTouchedView = null;
                        }
                    } else {
                        touchCallback.modeAtStart = null;
                    }
                } else {
                    TextView ownerView = paragraphTouchFilter.mLastTouchedView;
                    HlMode removeMode = HlMode.REMOVE;
                    // Only moves on the view that took the down are handled, and a preview is
                    // drawn only while a mode other than NONE or UNSET is active. The offset is
                    // read at the down's y, so a diagonal drag stays on the starting line.
                    if (paragraphTextView == ownerView && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        HighlightBtnViewModel hlCtrl = touchCallback.mHlCtrl;
                        if (hlCtrl != null) {
                            HlMode mode = hlCtrl.mHighlightMode.getValue();
                            if (mode != noneMode && mode != unsetMode) {
                                int offset = paragraphTextView.getOffsetForPosition(x, paragraphTouchFilter.mTouchStartRawY);
                                if (offset >= 0) {
                                    int touchStart = paragraphTouchFilter.mTouchStart;
                                    int touchStop = paragraphTouchFilter.mTouchStop;
                                    // Example: start 10, stop 20, last touch 18. A move to 15 lies
                                    // inside the range and 15 is not greater than 18, so stop
                                    // becomes 15. A move to 25 would push stop to 25, and a move
                                    // to 5 would pull start to 5.
                                    if (touchStart < offset && touchStop > offset) {
                                        // moved back into the selection: shrink it from the side the finger moves to
                                        if (paragraphTouchFilter.mLastTouch < offset) {
                                            paragraphTouchFilter.mTouchStart = offset;
                                            touchStart = offset;
                                        } else {
                                            paragraphTouchFilter.mTouchStop = offset;
                                            touchStop = offset;
                                        }
                                    } else if (offset > touchStop) {
                                        paragraphTouchFilter.mTouchStop = offset;
                                        touchStop = offset;
                                    } else if (offset < touchStart) {
                                        paragraphTouchFilter.mTouchStart = offset;
                                        touchStart = offset;
                                    }
                                    paragraphTouchFilter.mLastTouch = offset;
                                    // Nothing is drawn for an empty range. A remove span left in
                                    // another paragraph view is taken off first, so the shared
                                    // removeSpan sits in one view at a time.
                                    if (touchStart != touchStop) {
                                        HlMode previewMode = touchCallback.modeAtStart;
                                        TextView previewView = (TextView) prevHl.viewWithPreviewHl;
                                        BackgroundColorSpan colSpanRem = (BackgroundColorSpan) prevHl.removeSpan;
                                        if (paragraphTextView != previewView) {
                                            if (previewView != null) {
                                                Spannable previewText = (Spannable) previewView.getText();
                                                previewText.removeSpan(colSpanRem);
                                            }
                                            prevHl.viewWithPreviewHl = null;
                                        }
                                        // Orders the pair so that setSpan and getSpans get start
                                        // <= stop.
                                        if (touchStart > touchStop) {
                                            int tmp = touchStop;
                                            touchStop = touchStart;
                                            touchStart = tmp;
                                        }
                                        Spannable spannable = (Spannable) paragraphTextView.getText();
                                        // In remove mode, background spans that begin exactly at
                                        // the range start are removed from the live text and the
                                        // shared removeSpan covers the range. Because these
                                        // removals change the displayed text, the cancel path
                                        // resets it from styledText.
                                        if (previewMode == removeMode) {
                                            BackgroundColorSpan[] bgColoring = spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);
                                            for (BackgroundColorSpan sp : bgColoring) {
                                                if (touchStart == spannable.getSpanStart(sp)) {
                                                    spannable.removeSpan(sp);
                                                }
                                            }
                                            spannable.setSpan(colSpanRem, touchStart, touchStop, 0);
                                        } else if (previewMode instanceof HlStyling) {
                                            ((HlStyling) previewMode).apply(spannable, touchStart, touchStop);
                                            // setSpan throws IndexOutOfBoundsException when the
                                            // range passes the text end. The error is logged and
                                            // the gesture goes on.
                                            try {
                                                spannable.setSpan(mDragSpan, touchStart, touchStop, 0);
                                            } catch (IndexOutOfBoundsException e) {
                                                Log.e("HlStyling", "Spans invalid", e);
                                            }
                                        }
                                        // Records the view that now holds a preview, so a later
                                        // drag into another view, the up or the cancel can clear
                                        // it.
                                        prevHl.viewWithPreviewHl = paragraphTextView;
                                    }
                                }
                            }
                        }
                        // Every move on the owning view is consumed, even with no active mode or
                        // an offset of -1, so that view keeps receiving the gesture.
                        triggerNoteEvent = true;
                    } else {
                        // Ownership is released first on up, so the next down can start a fresh
                        // gesture whichever branch follows.
                        if (paragraphTextView == paragraphTouchFilter.mLastTouchedView && event.getActionMasked() == MotionEvent.ACTION_UP) {
                            paragraphTouchFilter.mLastTouchedView = null;
                            // A click is an up within 500 ms of the down that also moved less than
                            // MAX_CLICK_DISTANCE on each axis from the down point. Anything else
                            // ends a drag.
                            if (event.getEventTime() - paragraphTouchFilter.mDownTime < 500
                                    && Math.abs(paragraphTouchFilter.mTouchStartRawX - event.getX()) < TouchProcessor.MAX_CLICK_DISTANCE
                                    && Math.abs(paragraphTouchFilter.mTouchStartRawY - event.getY()) < TouchProcessor.MAX_CLICK_DISTANCE) { // click
                                int offset = paragraphTouchFilter.mTouchStart;
                                CharSequence text = paragraphTextView.getText();
                                // A touch offset at or past the text end counts as a plain
                                // paragraph click, with no note lookup.
                                if (text != null && offset >= text.length()) {
                                    ContEvent.ParagraphEvent parEvent = new ContEvent.ParagraphClickEvent();
                                    parEvent.mParagraph = paragraphViewAdapter.mParagraph.par;
                                    paragraphViewAdapter.eventListener.onEvent(parEvent);
                                } else {
                                    // Asks the adapter for a note at the single touched offset.
                                    // The request type is 3 in remove mode and 4 otherwise, and
                                    // the view's on-screen rectangle goes along in mCallback.
                                    HlRequest notesQuery = new HlRequest(null,
                                            touchCallback.mHlCtrl.mHighlightMode.getValue() == removeMode ? 3 : 4);
                                    notesQuery.startPos = offset;
                                    notesQuery.endPos = offset;
                                    notesQuery.mCallback = ParagraphActionProcessor.getGlobalVisibleRect(paragraphTextView);
                                    // no note at the touched position: handle as plain paragraph click
                                    if (paragraphViewAdapter.onEvent(notesQuery).getNt() == null) {
                                        ContEvent.ParagraphEvent parEvent = new ContEvent.ParagraphClickEvent();
                                        parEvent.mParagraph = paragraphViewAdapter.mParagraph.par;
                                        paragraphViewAdapter.eventListener.onEvent(parEvent);
                                    }
                                }
                                touchCallback.modeAtStart = null;
                            } else {
                                // Ends a drag. For a non-empty range, the preview spans are
                                // cleared and the mode captured at down picks the request: type 1
                                // with the style key and note list type for a styling mode, or
                                // type 2 in remove mode, and nothing for other modes. Example:
                                // dragging from offset 4 to 12 in a styling mode sends startPos 4
                                // and endPos 12.
                                int start = paragraphTouchFilter.mTouchStart;
                                int stop = paragraphTouchFilter.mTouchStop;
                                if (start != stop) {
                                    if (start > stop) {
                                        int tmp = stop;
                                        stop = start;
                                        start = tmp;
                                    }
                                    TextView previewView = (TextView) prevHl.viewWithPreviewHl;
                                    if (previewView != null) {
                                        Spannable previewText = (Spannable) previewView.getText();
                                        previewText.removeSpan((BackgroundColorSpan) prevHl.removeSpan);
                                        previewText.removeSpan(mDragSpan);
                                    }
                                    prevHl.viewWithPreviewHl = null;
                                    HlMode hlFromMode = touchCallback.modeAtStart;
                                    if (hlFromMode instanceof HlStyling) {
                                        HlStyling styling = (HlStyling) hlFromMode;
                                        HlStyling$UserStyleDataParent style = styling.mParent;
                                        HlRequest addNoteEvent = new HlRequest(userNoteContext, 1);
                                        addNoteEvent.tgtChp = style.getUserNoteListType();
                                        addNoteEvent.startPos = start;
                                        addNoteEvent.endPos = stop;
                                        addNoteEvent.style = style.getKey(styling);
                                        addNoteEvent.mCallback = ParagraphActionProcessor.getGlobalVisibleRect(paragraphTextView);
                                        paragraphViewAdapter.onEvent(addNoteEvent);
                                    } else if (hlFromMode == removeMode) {
                                        HlRequest removeNoteEvent = new HlRequest(userNoteContext, 2);
                                        removeNoteEvent.startPos = start;
                                        removeNoteEvent.endPos = stop;
                                        paragraphViewAdapter.onEvent(removeNoteEvent);
                                    }
                                    touchCallback.modeAtStart = null;
                                } else {
                                    touchCallback.modeAtStart = null;
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancel drops the gesture and its preview without sending any request.
                            TextView previewView = (TextView) prevHl.viewWithPreviewHl;
                            if (previewView != null) {
                                Spannable previewText = (Spannable) previewView.getText();
                                previewText.removeSpan((BackgroundColorSpan) prevHl.removeSpan);
                            }
                            prevHl.viewWithPreviewHl = null;
                            // The styles a preview applied, and the highlights it took off, go
                            // back to the paragraph's own styled text.
                            if (previewView == paragraphTextView) {
                                paragraphTextView.setText(paragraphViewAdapter.styledText, TextView.BufferType.SPANNABLE);
                            }
                            touchCallback.modeAtStart = null;
                            paragraphTouchFilter.mLastTouchedView = null;
                        }
                        // Up, cancel and any event from a view that does not own the gesture are
                        // not consumed.
                        triggerNoteEvent = false;
                    }
                }
                // When the event is consumed and a highlight mode is active, the parent is told
                // not to intercept, so a scrolling parent does not take over a drag meant to
                // highlight.
                if (triggerNoteEvent) {
                    HighlightBtnViewModel hlCtrl = processor.mHlCtrl;
                    if (hlCtrl != null) {
                        HlMode activeMode = hlCtrl.mHighlightMode.getValue();
                        if (!(activeMode == noneMode || activeMode == unsetMode)) {
                            paragraphTextView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                return triggerNoteEvent;
            }
            case 3: {
                // Shows the keyboard for the editor text when a tap ends on it while it lacks
                // focus. Returning false lets the view handle focus as usual.
                View editView = ((ParagraphViewAdapter$TextEditorHolder) obj).mText;
                if (event.getAction() == MotionEvent.ACTION_UP && !editView.hasFocus()) {
                    TextStreamsKt.showKeyboard(editView);
                }
                return false;
            }
            default:
                // Events go to the gesture detector only while the Checkable view is checked.
                // Unchecked views get false, so their default handling runs.
                return ((Checkable) v).isChecked() ? ((GestureDetector) obj).onTouchEvent(event) : false;
        }
    }

}
