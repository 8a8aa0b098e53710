/*
 * Turns paragraph touch drags into highlight changes. While a drag runs, onDragged draws preview
 * spans on the TextView's Spannable according to the highlight mode held by mHlCtrl; when the drag
 * stops, it builds an HlRequest, hands it to the ParagraphViewAdapter given as callback and clears
 * the preview span. Both touch filters are built with a back-reference to this processor, and
 * generic motion events go to genericParTouchEventFilter. mNotesViewModel and mHlCtrl are not set
 * by this class, and the stop path reads both without a null check.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.HlModeConstant;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.HlStyling$UserStyleDataParent;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;

public final class ParTouchResultProcessor implements View.OnGenericMotionListener {
    public NotesViewModel mNotesViewModel;
    public HighlightBtnViewModel mHlCtrl;
    /**
     * One shared instance, so setting it again on the same Spannable moves the single removal
     * preview instead of adding another.
     */
    public final BackgroundColorSpan mRemoveSpan;
    /**
     * Kept as one instance so the stop path can remove exactly this span by identity.
     */
    private final ForegroundColorSpan mDragSpan = new ForegroundColorSpan(Color.BLUE);
    public final TouchProcessor mTouchFilter;
    public final GenericParTouchEventFilter genericParTouchEventFilter;

    public ParTouchResultProcessor() {
        // Alpha 180 of 255 gives a semi-transparent orange, so the text under the removal preview
        // stays readable.
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.argb(180, 255, 120, 0));
        this.mRemoveSpan = backgroundColorSpan;
        this.mTouchFilter = new TouchProcessor(this);
        this.genericParTouchEventFilter = new GenericParTouchEventFilter(this);
    }

    /**
     * Reports whether the adapter handled the decode target; a write-protected note is logged and
     * counted as not handled. The callback must be a ParagraphViewAdapter.
     */
    public static boolean fireNoteEvent(BlDecodeTarget blDecodeTarget, TouchProcessor$ParTouchCallback parTouchCallback) {
        try {
            NoteChgResult onEvent = ((ParagraphViewAdapter)parTouchCallback).onEvent(blDecodeTarget);
            return (onEvent).wasHandled();
        } catch (WriteProtectedException e) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
            return false;
        }
    }

    /**
     * Called with stop false to update the preview and with stop true to commit; positions are
     * character offsets into the TextView's text.
     */
    public final void onDragged(int startPos, int endPos, TextView textView, TouchProcessor$ParTouchCallback parTouchCallback, boolean stop) {
        BackgroundColorSpan backgroundColorSpan = this.mRemoveSpan;
        HlModeConstant hlModeConstant = HlMode.REMOVE;
        if (stop) {
            HighlightBtnViewModel highlightBtnviewModel = this.mHlCtrl;
            // The marker touch is ended before the mode is read, so the commit uses the mode as it
            // stands after the stop.
            highlightBtnviewModel.markerTouchStop();
            HlMode hlMode = (HlMode) this.mHlCtrl.mHighlightMode.getValue();
            try {
                UserNote userNote = null;
                if (hlMode instanceof HlStyling) {
                    HlStyling hls = (HlStyling) hlMode;
                    HlStyling$UserStyleDataParent mParent = hls.mParent;
                    UserNoteSelection userNoteSelection = (UserNoteSelection)this.mNotesViewModel.mNoteSelectionLiveData.getValue();
                    if (userNoteSelection != null) {
                        userNote = userNoteSelection.mActiveNote;
                    }
                    // Styling request of type 1, tied to the active note, or null when nothing is
                    // selected; the style key comes from the mode's parent.
                    HlRequest hlRequest = new HlRequest(1, userNote);
                    hlRequest.tgtChp = mParent.getUserNoteListType();
                    hlRequest.startPos = startPos;
                    hlRequest.endPos = endPos;
                    hlRequest.style = mParent.getKey(hls);

                    ParagraphViewAdapter paragraphViewAdapter = ((ParagraphViewAdapter)parTouchCallback);
                    NoteChgResult updatedNote = paragraphViewAdapter.onEvent(hlRequest);
                    // The changed note and its path go to the adapter's listener as a
                    // NoteClickEvent carrying the adapter's paragraph.
                    ContEvent.ParagraphEvent noteClickEvent = new ContEvent.NoteClickEvent(updatedNote.getNote(), updatedNote.getPath(), textView, false);
                    noteClickEvent.mParagraph = paragraphViewAdapter.mParagraph;
                    paragraphViewAdapter.eventListener.onEvent(noteClickEvent);
                    if (textView.getText() instanceof Spannable) {
                        ((Spannable)textView.getText()).removeSpan(this.mDragSpan);
                    }
                    return;
                }
                // Remove mode sends a type 2 request with no note, and the adapter's result is not
                // read.
                if (hlMode == hlModeConstant) {
                    HlRequest hlRequest2 = new HlRequest(2, null);
                    hlRequest2.startPos = startPos;
                    hlRequest2.endPos = endPos;
                    ParagraphViewAdapter paragraphViewAdapter2 = ((ParagraphViewAdapter)parTouchCallback);
                    paragraphViewAdapter2.onEvent(hlRequest2);
                    ((Spannable)textView.getText()).removeSpan(backgroundColorSpan);
                    return;
                }
                // Any other mode ends the drag without a request.
                return;
            } catch (WriteProtectedException e) {
                JWHelperApplication.getContext();
                MainActivity.showUiMessage("label_writeprotected");
                return;
            }
        }
        // Only the preview path orders the ends: a drag from 12 back to 5 previews the range 5 to
        // 12, while the stop path passes the offsets as given.
        if (startPos > endPos) {
            int i = endPos;
            endPos = startPos;
            startPos = i;
        }
        Spannable text = (Spannable)textView.getText();
        // Without a highlight control the mode stays NONE, so neither branch runs and the text is
        // only set again.
        HlMode hlMode2 = HlMode.NONE;
        if (this.mHlCtrl != null) {
            hlMode2 = (HlMode)this.mHlCtrl.mHighlightMode.getValue();
        }
        if (hlMode2 == hlModeConstant) {
            // Drops every BackgroundColorSpan starting at startPos, not only mRemoveSpan.
            for (Object span : text.getSpans(0, text.length(), backgroundColorSpan.getClass())) {
                if (startPos == text.getSpanStart((Object)span)) {
                    text.removeSpan(span);
                }
            }
            text.setSpan(backgroundColorSpan, startPos, endPos, 0);
        } else if (hlMode2 instanceof HlStyling) {
            ((HlStyling)hlMode2).apply(text, startPos, endPos);
            // mark the dragged range with a blue foreground color
            try {
                // A range past the text's end throws here; it is logged and the blue marking is
                // skipped.
                text.setSpan(this.mDragSpan, startPos, endPos, 0);
            } catch (IndexOutOfBoundsException e) {
                Log.e("HlStyling", "Spans invalid", e);
            }
        }
        // Setting the text again makes the view show the changed spans.
        textView.setText(text);
    }

    @Override
    public final boolean onGenericMotion(View view, MotionEvent motionEvent) {
        this.genericParTouchEventFilter.onGenericMotion(view, motionEvent);
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }
}
