/*
 * Defines the events the chapter UI sends to listeners: plain paragraph clicks, and note clicks
 * that carry the note, its path, the clicked view and whether its text was hit.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.events.TypeNtPath;

/**
 * Marker interface, base class for all events from chapter ui
 */
public interface ContEvent {

    /**
     * No constructor sets these public fields, so the sender fills in the chapter and paragraph
     * after creating the event.
     */
    abstract class ParagraphEvent implements ContEvent {
        public ChpDataConnector mChapter;
        public Paragraph mParagraph;
    }

    /**
     * Click event
     */
    class ParagraphClickEvent extends ParagraphEvent {
    }

    class NoteClickEvent extends ParagraphEvent {
        @NonNull
        public final UserNote mNote;
        @NonNull
        public final View mClickedView;
        public final boolean mTextClicked;
        public final TypeNtPath notePath;

        /**
         * Sets only the note-specific fields; the inherited chapter and paragraph stay null until
         * assigned.
         */
        public NoteClickEvent(@NonNull UserNote note, TypeNtPath path,
                              @NonNull View clickedView, boolean textClicked) {
            mNote = note;
            mClickedView = clickedView;
            mTextClicked = textClicked;
            notePath = path;
        }
    }
}
