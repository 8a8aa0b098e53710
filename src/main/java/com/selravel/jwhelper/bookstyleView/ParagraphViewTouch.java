/*
 * Turns a finished touch gesture on a paragraph into user-note actions, chosen by the current
 * highlight mode. Callers fill mTouchStart, mTouchStop and mDownTime during the gesture, then call
 * finishTouchEvent on release. A release within 200 ms of the down event is a tap: it selects a
 * highlight, clears it in remove mode, or forwards a paragraph click. A longer drag in a highlight
 * mode creates or extends a highlight. A longer drag in remove mode cuts the covered range out of
 * a highlight. Every path ends by storing the parent in mActiveUserNoteHolder and clearing
 * activeToucheventView.
 */
package com.selravel.jwhelper.bookstyleView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.bookstyleView.views.ParagraphView;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.chapterData.EditableParagraph;
import com.selravel.jwhelper.chapterData.Notes.UserNote;
import com.selravel.jwhelper.chapterData.Notes.UserNoteException;
import com.selravel.jwhelper.chapterData.Notes.UserNoteListType;
import com.selravel.jwhelper.chapterData.Notes.WriteProtectedException;
import com.selravel.jwhelper.chapterData.SpanList;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.highLighting.HlStyles;

import java.io.IOException;

public class ParagraphViewTouch<V extends ParagraphView.ParagraphViewTouchActions> {
	public View activeToucheventView = null;
	
	public float mTouchStartRawY = 0;
	/**
	 * Text offsets where the gesture began and ended. finishTouchEvent reorders them so that
	 * mTouchStart is never greater than mTouchStop.
	 */
	public int mTouchStart = 0;
	public int mTouchStop = 0;
	/**
	 * Event time of the down event in milliseconds. If it is still -1, the time gap is large, so
	 * the release is never treated as a tap.
	 */
	public long mDownTime = -1;
	/**
	 * Parent of the previous finished gesture. A drag on the same parent may extend the currently
	 * selected note instead of creating a new one.
	 */
	public V mActiveUserNoteHolder;

	/**
	 * called if finger is removed from the text, here we apply highlighting
	 * @param event current event object
	 */
	public void finishTouchEvent(MotionEvent event, ParagraphView.ParagraphViewTouchActions newUserNoteParent) {
		HighlightModeActivator hlModeActivator = HighlightModeActivator.getInstance();
		HlStyles.HlStyleInfo mCurrentStyleData = hlModeActivator.mHighlightMode;
		
		int startPoint = mTouchStart;
		int endPoint = mTouchStop;
		
		// keep touch range in ascending order
		if (startPoint > endPoint) {
			// Example: a drag backwards from offset 40 to offset 12 leaves mTouchStart 12 and
			// mTouchStop 40. Only the fields are swapped; the locals keep their original values.
			mTouchStart = endPoint;
			mTouchStop = startPoint;
		}
		hlModeActivator.markerTouchStop();
		if(event.getEventTime() - mDownTime < 200) {
			// we have clicked on text, looks like we need to select the found entity
			try {
				// A tap looks up the note at a single offset, so start and end are the same value.
				UserNote userNote = newUserNoteParent.getUserNote4TextPosition(mTouchStart, mTouchStart);
				if(userNote != null && userNote instanceof UserNoteTextHighlight) {
					if (hlModeActivator.mHighlightMode == HighlightModeActivator.HIGHLIGHTMODE_REMOVE) {
						UserNoteSelection.getInstance().unsetActiveUserNote();
						try {
							// drop all spans of the clicked highlight
							UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
							highlight.checkWriteProtection();
							SpanList spanList = highlight.mSpanList;
							// Nulling mSpanList drops every range of the highlight at once.
							// Unsaved data is reported only if spans existed and checkSelfDelete
							// returns false.
							boolean hadSpans = spanList.mSpanList != null;
							spanList.mSpanList = null;
							if (hadSpans && !highlight.checkSelfDelete()) {
								highlight.notifyUnsavedData();
							}
						} catch (WriteProtectedException e) {
							notifyUiNotesWriteprotected();
						}
						ParagraphView hostView = newUserNoteParent.getHostView();
						// Re-renders the paragraph with its current styles so the cleared
						// highlight disappears.
						hostView.prepareContent(hostView.mStylesData);
					} else {
						UserNoteSelection.getInstance().setActiveUserNote(userNote, activeToucheventView);
					}
				} else {
					// A tap outside any highlight goes to the paragraph click listener with a null
					// part. Highlight mode is then switched off and the selection is cleared.
					ParagraphClickListener parentActions = newUserNoteParent.getHostView().mParentActions;
					if (parentActions != null) {
						parentActions.onParagraphClick(newUserNoteParent.getParagraph(), null);
					}
					hlModeActivator.startHighLightMode(HighlightModeActivator.HIGHLIGHTMODE_NONE);
					UserNoteSelection.getInstance().unsetActiveUserNote();
				}
			} catch (UserNoteException e) {
				MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), Toast.LENGTH_LONG);
			}
		// if highlight mode is enabled, apply marking
		} else if (hlModeActivator.mHighlightMode != HighlightModeActivator.HIGHLIGHTMODE_REMOVE && hlModeActivator.isHighlightMode()) {
			// The cast assumes that every mode other than remove or none carries UserStyleData.
			HlStyles.UserStyleData styleData = (HlStyles.UserStyleData) mCurrentStyleData;
			UserNote userNote = null;
			// On a new parent, userNote stays null and a fresh highlight is created. On the same
			// parent, the selected note is reused so the drag extends it.
			if(!newUserNoteParent.equals(mActiveUserNoteHolder)) {
				mActiveUserNoteHolder = (V) newUserNoteParent;
			} else {
				userNote = UserNoteSelection.getInstance().getActiveUserNote();
			}
			try {
				if (userNote == null || !(userNote instanceof UserNoteTextHighlight)) {
					// The new highlight is added to the paragraph's notes under the category of
					// the chosen style.
					userNote = new UserNoteTextHighlight(styleData.getId(), mTouchStart, mTouchStop, null);
					UserNoteListType noteCategory = styleData.getNoteCategory();
					EditableParagraph paragraph = (EditableParagraph) newUserNoteParent.getParagraph();
					EditableChapter chapter = (EditableChapter) paragraph.getParent();
					chapter.getParagraphUserNotes(chapter.getParagraphId(paragraph), noteCategory, true).addUserNote(userNote);
				} else {
					UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
					highlight.checkWriteProtection();
					// Adds the dragged range as one more span of the selected highlight.
					highlight.mSpanList.addSpan(mTouchStart, mTouchStop);
					highlight.notifyUnsavedData();
				}
				UserNoteSelection.getInstance().setActiveUserNote(userNote, activeToucheventView);
			} catch (IOException e) {
				Debug.printException(e);
				notifyUiNotesWriteprotected();
			} catch (UserNoteException e) {
				MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), Toast.LENGTH_LONG);
			}
		// if hl mode delete, remove marking on finger release
		} else if (hlModeActivator.mHighlightMode == HighlightModeActivator.HIGHLIGHTMODE_REMOVE) {
			try {
				UserNote userNote4TextPosition = newUserNoteParent.getUserNote4TextPosition(mTouchStart, mTouchStop);
				if(userNote4TextPosition != null) {
					if(userNote4TextPosition instanceof UserNoteTextHighlight) {
						try {
							((UserNoteTextHighlight) userNote4TextPosition).removeSpan(mTouchStart, mTouchStop);
						} catch (WriteProtectedException e) {
							notifyUiNotesWriteprotected();
						}
					} else {
						throw new IllegalStateException("Not implemented yet");
					}
				}
			} catch (UserNoteException e) {
				MainActivity.showUiMessage(e.getUserPrintableMessage(JWHelperApplication.getContext()), Toast.LENGTH_LONG);
			}
			ParagraphView hostView = newUserNoteParent.getHostView();
			// Re-renders the paragraph whether or not a span was removed.
			hostView.prepareContent(hostView.mStylesData);
		}
		
		// Runs after every branch, so the next drag compares against this parent.
		mActiveUserNoteHolder = (V) newUserNoteParent;
		activeToucheventView = null;
	}
	
	public final void notifyUiNotesWriteprotected() {
		MainActivity.showUiMessage("UserNotes write protected", Toast.LENGTH_LONG);
	}

	/**
	 * Receives taps that land outside a highlight. finishTouchEvent passes the paragraph as the
	 * item and null as the clicked part.
	 */
	public interface ParagraphClickListener<E> {
		/**
		 * called if clicked on paragraph, but not on user entity
		 */
		public void onParagraphClick(E item, Object clickedLastUsedPart);
	}
}
