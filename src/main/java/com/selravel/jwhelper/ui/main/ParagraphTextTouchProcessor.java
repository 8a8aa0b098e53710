/*
 * Turns a finished touch gesture on paragraph text into highlight actions. The controller's
 * finishTouchEvent reads the start coordinates, text positions and down time kept in its fields,
 * so those must be recorded before it is called. A short tap either selects or clears the
 * highlight under the finger, or forwards a paragraph click. A long touch adds a span to the
 * active highlight, creates a new highlight, or in remove mode cuts spans out. getNote4TextPos
 * finds which highlight note lies under a position or range.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.bookstyleView.HighlightModeActivator;
import com.selravel.jwhelper.bookstyleView.UserNoteSelection;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.chapterData.EditableParagraph;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.SpanList;
import com.selravel.jwhelper.chapterData.UserNoteBaseSaveable;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.highLighting.HlStyles;

import java.util.ArrayList;

public class ParagraphTextTouchProcessor {
    /**
     * Largest movement, 2 dp converted to pixels, on each axis that still counts as a tap.
     */
    public static final int MAX_CLICK_DISTANCE = HelperRoutines.convertDpInPx(2);

    public static final int mRemoveColor = Color.argb(180, 255, 120, 0);
    /**
     * One shared span instance, so the removeSpan call at the end of the long-touch path can
     * remove it by identity.
     */
    public static final CharacterStyle mRemoveSpan = new BackgroundColorSpan(mRemoveColor);

    /**
     * Holds per-gesture state between touch down and finishTouchEvent; one instance lives in each
     * processor.
     */
    public static class ParTextTouchController {
        public View mLastTouchedView = null;
        public float mTouchStartRawX = 0;
        public float mTouchStartRawY = 0;
        public int mTouchStart = 0;
        public int mTouchStop = 0;
        public long mDownTime = -1;

        /**
         * Resolves one gesture using the controller's fields, then clears mLastTouchedView.
         */
        public final void finishTouchEvent(MotionEvent event, ParagraphTextTouchProcessor processor, TextView view, TouchSource source) {
            HlStyles.HlStyleInfo mode = HighlightModeActivator.HIGHLIGHTMODE_REMOVE;

            HighlightModeActivator activator = HighlightModeActivator.getInstance();
            // Normalizes a backward drag, e.g. start 40 and stop 12 become 12 and 40, so addSpan,
            // removeSpan and getNote4TextPos always get an ascending range.
            if (mTouchStart > mTouchStop) {
                int tmpTouch = mTouchStart;
                mTouchStart = mTouchStop;
                mTouchStop = tmpTouch;
            }
            activator.markerTouchStop();
            long downTime = event.getEventTime() - mDownTime;
            // Counted as a tap when shorter than 200 ms and within MAX_CLICK_DISTANCE on both
            // axes. Anything else goes down the long-touch path.
            if (downTime < 200 && (Math.abs(mTouchStartRawX - event.getX()) < MAX_CLICK_DISTANCE && Math.abs(mTouchStartRawY - event.getY()) < MAX_CLICK_DISTANCE)) {
                // short tap
                if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                    int textPos = mTouchStart; // a tap, so start and stop are treated as the same position
                    // The cast requires every TouchSource passed in to be a
                    // ParagraphViewAdapter.ParTextTouchListener.
                    ParagraphViewAdapter.ParTextTouchListener listener = (ParagraphViewAdapter.ParTextTouchListener) source;
                    try {

                        // With start equal to stop, this returns a highlight only if one of its
                        // spans contains the tapped position, ends included.
                        Notes.UserNote userNote = processor.getNote4TextPos(textPos, textPos, listener.getParagraph());
                        if (userNote instanceof UserNoteTextHighlight) {
                            if (activator.mHighlightMode == mode) {
                                // remove mode: tapping a highlight clears all of its spans
                                UserNoteSelection.getInstance().unsetActiveUserNote(true);
                                try {
                                    UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
                                    // Checked before any change, so a write-protected highlight
                                    // keeps its spans when the exception is thrown.
                                    highlight.checkWriteProtection();
                                    SpanList spanList = highlight.mSpanList;
                                    boolean hadSpans = spanList.mSpanList != null;
                                    spanList.mSpanList = null;
                                    // Unsaved data is reported only when spans were actually
                                    // cleared and checkSelfDelete returns false.
                                    if (hadSpans && !highlight.checkSelfDelete()) {
                                        highlight.notifyUnsavedData();
                                    }
                                } catch (Notes.WriteProtectedException e) {
                                    MainActivity.showUiMessage("UserNotes write protected", 1);
                                }
                            } else {
                                UserNoteSelection.getInstance().setActiveUserNote(userNote, view);
                            }
                        } else {
                            // A tap outside any highlight forwards the paragraph click, switches
                            // highlighting off and drops the active note.
                            listener.getOuter().mController.onParagraphClick(listener.getParagraph(), null);
                            activator.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE);
                            UserNoteSelection.getInstance().unsetActiveUserNote(true);
                        }

                    } catch (Notes.UserNoteException e) {
                        MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), 1);
                    }
                }
            } else {
                // long touch: add or remove highlight for the selected range
                int touchStart = mTouchStart;
                int touchStop = mTouchStop;
                ParagraphViewAdapter.ParTextTouchListener listener = (ParagraphViewAdapter.ParTextTouchListener) source;
                EditableParagraph paragraph = listener.getParagraph();
                HlStyles.HlStyleInfo highlightMode = activator.mHighlightMode;
                // Adding requires a touch that was not cancelled, a mode other than remove, and an
                // active highlight mode; the cast below assumes any such mode is a UserStyleData.
                if (event.getAction() != MotionEvent.ACTION_CANCEL && highlightMode != mode && activator.isHighlightMode()) {
                    HlStyles.UserStyleData styleData = (HlStyles.UserStyleData) highlightMode;
                    try {
                        UserNoteBaseSaveable activeNote = (UserNoteBaseSaveable) UserNoteSelection.getInstance().mActiveUserNote;
                        // The active note is extended only if its save listener is the very list
                        // this paragraph holds for the style's type. A highlight active in another
                        // paragraph or type leads to a new note instead.
                        if (activeNote instanceof UserNoteTextHighlight
                                && paragraph.getUserNoteList(styleData.getOuter().mType, false) == activeNote.mSaveListener) {
                            // extend the active highlight of this paragraph
                            UserNoteTextHighlight highlight = (UserNoteTextHighlight) activeNote;
                            highlight.checkWriteProtection();
                            highlight.mSpanList.addSpan(touchStart, touchStop);
                            highlight.notifyUnsavedData();
                        } else {
                            // The new highlight takes the style's item id and the dragged range,
                            // is added to the paragraph's list, and then becomes the active note.
                            activeNote = new UserNoteTextHighlight((Integer) styleData.getOuter().getItemId(styleData),
                                    touchStart, touchStop, null);
                            paragraph.getUserNoteList(styleData.getOuter().mType, true).addUserNote(activeNote);
                        }
                        UserNoteSelection.getInstance().setActiveUserNote(activeNote, view);
                    } catch (Notes.UserNoteException e) {
                        MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), 1);
                    }
                } else if (activator.mHighlightMode == mode) {
                    try {
                        Notes.UserNote userNote = processor.getNote4TextPos(touchStart, touchStop, listener.getParagraph());
                        if (userNote != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                            if (!(userNote instanceof UserNoteTextHighlight)) {
                                // Only text highlights can have spans removed; any other note type
                                // found here throws.
                                throw new IllegalStateException("Not implemented yet");
                            }
                            try {
                                ((UserNoteTextHighlight) userNote).removeSpan(touchStart, touchStop);
                            } catch (Notes.WriteProtectedException e) {
                                MainActivity.showUiMessage("UserNotes write protected", 1);
                            }
                        }
                    } catch (Notes.UserNoteException e) {
                        MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), 1);
                    }
                    ((Spannable) view.getText()).removeSpan(mRemoveSpan);
                }
            }
            mLastTouchedView = null;
        }

    }

    public final ParTextTouchController mTextTouchPreProcessor = new ParTextTouchController();

    public interface TouchSource {
    }

    /**
     * Spans are stored flat as start,end pairs at even and odd indices. Note types are searched in
     * getAllUserNoteTypes order and then in list order, so the first match wins. Lists whose
     * lookup throws or returns null are skipped. Example: spans [10,20,30,45] with range 25..32
     * miss on the first pair, since 20 is below 25 and 10 is below 25. The second pair matches
     * because 30 lies within 25..32.
     */
    public final Notes.UserNote getNote4TextPos(int textPositionStart, int textPositionStop, EditableParagraph paragraph) throws Notes.UserNoteException {
        /*
         * Returns the first text highlight note of any user note type that has a span
         * containing the start position or starting inside the given range
         */
        EditableChapter chapter = (EditableChapter) paragraph.mParent;
        for (Notes.UserNoteListType listType : chapter.getAllUserNoteTypes()) {
            DataContentXmlPrimItem userNoteList;
            try {
                userNoteList = paragraph.getUserNoteList(listType, false);
            } catch (Notes.UserNoteException e) {
                continue;
            }
            if (userNoteList == null) {
                continue;
            }
            for (int i = 0; i < userNoteList.size(); i ++) {
                Notes.UserNote user = (Notes.UserNote) userNoteList.getItemAt(i);
                if (user instanceof UserNoteTextHighlight) {
                    ArrayList<Integer> spans = ((UserNoteTextHighlight) user).mSpanList.mSpanList;
                    if (spans != null) {
                        for (int j = 0; j < spans.size(); j += 2) {
                            int start = spans.get(j);
                            int end = spans.get(j + 1);

                            if (start <= textPositionStart && end >= textPositionStart
                                    || start >= textPositionStart && start <= textPositionStop) {
                                return user;
                            }
                        }
                    }
                }
            }
        }
        // No highlight matched, including when the paragraph has no lists at all.
        return null;
    }

    public ParagraphTextTouchProcessor(){

    }
}
