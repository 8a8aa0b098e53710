package com.selravel.jwhelper.bookstyleView;

import android.text.Editable;
import android.view.View;

import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.ui.main.ParagraphViewAdapter;

import java.util.ArrayList;

/**
 * Singleton
 */
public class UserNoteSelection {

    public interface SelectionChangeListener {
        /**
         * @param noteSelection the object notifying changes
         * @param optionalActiveView if available: the view this user note is located (i.E. the TextView)
         */
        public void onSelectionChanged(UserNoteSelection noteSelection, View optionalActiveView);
    }

    /**
     * getInstance creates this without locking, so call it from one thread only.
     */
    public static UserNoteSelection instance = null;
    
    public Notes.UserNote mActiveUserNote = null;
    public ParagraphViewAdapter.NoteEditor mActiveTextEditor;
    public boolean mActive2Edit = false; // edit mode of active note
    
    /**
     * Null until the first listener is added. The same listener is never added twice.
     */
    public ArrayList<SelectionChangeListener> mOnChapterContentChangedListener = null;

    public static UserNoteSelection getInstance() {
        if (instance == null) {
            instance = new UserNoteSelection();
        }
        return instance;
    }
    
    /**
     * registers for selection change notification
     * @param listener called for every change of active note
     */
    public void addOnSelectionChangeListener(SelectionChangeListener listener) {
        if (mOnChapterContentChangedListener == null) {
            mOnChapterContentChangedListener = new ArrayList<>();
        } else if (mOnChapterContentChangedListener.contains(listener)) {
            return;
        }
        mOnChapterContentChangedListener.add(listener);
    }

    /**
     * Iterates the live list. Adding or removing listeners from inside a callback throws
     * ConcurrentModificationException.
     */
    public void notifySelectionChanged(View optionalActiveView) {
        if (mOnChapterContentChangedListener != null) {
            for (SelectionChangeListener listener : mOnChapterContentChangedListener) {
                listener.onSelectionChanged(this, optionalActiveView);
            }
        }
    }

    /**
     * unregister for change notification
     * @param listener
     */
    public void removeOnSelectionChangeListener(SelectionChangeListener listener) {
        if (mOnChapterContentChangedListener == null) {
            return;
        }
        mOnChapterContentChangedListener.remove(listener);
    }

    /** 
     * @param optionalInvoker the view initiating this action (i.E. a click on a text link)
     * @return active link after executing method
     */
    public Notes.UserNote setActiveUserNote(Notes.UserNote userNote, View optionalInvoker) {
        String logMsg = "setActiveNote to " + userNote + " old:" + mActiveUserNote;
        if (mActiveUserNote != userNote) {
            mActiveUserNote = userNote;
            mActive2Edit = false;
            notifySelectionChanged(optionalInvoker);
        }
        return mActiveUserNote;
    }

    /**
     * @param saveEdit if true the edited text of a highlight is saved
     */
    public void unsetActiveUserNote(boolean saveEdit) throws Notes.WriteProtectedException {
        Notes.UserNote activeUserNote = mActiveUserNote;
        if (activeUserNote != null) {
            // text editor to deactivate
            ParagraphViewAdapter.NoteEditor textEditor = mActiveTextEditor;
            if (textEditor != null) {
                if (saveEdit && activeUserNote instanceof UserNoteTextHighlight) {
                    Editable editableText = ((ParagraphViewAdapter.TextEditorView) textEditor).mText.getText();
                    String addText = null;
                    // Empty text is saved as null.
                    if (editableText != null && !(editableText.length() == 0)) {
                        addText = editableText.toString();
                    }
                    ((UserNoteTextHighlight)activeUserNote).editText(addText);
                }
                mActiveTextEditor = null;
            }
            mActiveUserNote = null;
            mActive2Edit = false;
            notifySelectionChanged(null);
        }
    }

}
