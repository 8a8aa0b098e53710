/*
 * Turns a finished tap on a note row of the paragraph list into a note event. With classId 0 the
 * holder is treated as a TextNoteHolder, and with any other value as a BonusLinkHolder. On the up
 * event the row's note and list type are looked up, an action code is chosen from the highlight
 * mode, and the request goes to ParTouchResultProcessor.fireNoteEvent.
 */
package com.selravel.jwhelper.ui.main;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.wol.BlDecodeTarget;

public final class NoteTouchListener implements View.OnTouchListener {

    public final RecyclerView.ViewHolder textNoteHolder;
    public final ParagraphViewAdapter adapter;
    public final int classId;

    public NoteTouchListener(ParagraphViewAdapter adapter, RecyclerView.ViewHolder textNoteHolder, int classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.textNoteHolder = textNoteHolder;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Down and move events return true so the rest of the gesture keeps arriving here; only
        // the up event reaches the switch, which then returns false so the view's own handling of
        // the up still runs.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return true; // consume everything but the up event
        }
        switch (classId) {
            case 0:
                ParagraphViewAdapter.TextNoteHolder viewHolder = (ParagraphViewAdapter.TextNoteHolder) textNoteHolder;
                // The position is read at tap time rather than stored, so the note still matches
                // the row after items are inserted or removed.
                int holderPos = viewHolder.getAdapterPosition();
                final UserNote note = adapter.getTextNote(holderPos);
                ParTouchResultProcessor touchProcessor = adapter.mTouchProcessor;
                UserNoteListType type = adapter.getNoteType(holderPos);
                BlDecodeTarget target;
                // In REMOVE mode only UserNoteTextHighlight notes get a request, with code 3; any
                // other note gives null and nothing fires. Every other mode sends code 4.
                if ((HlMode) touchProcessor.mHlCtrl.mHighlightMode.getValue() == HlMode.REMOVE) {
                    target = note instanceof UserNoteTextHighlight ? new TextRequest(3, note) : null; // in remove mode, remove only texts
                } else {
                    target = new TextRequest(4, note);
                }
                if (target != null) {
                    target.mCallback = view;
                    target.tgtChp = type;
                    ParTouchResultProcessor.fireNoteEvent(target, adapter);
                }
                break;
            default:
                ParagraphViewAdapter.BonusLinkHolder linkHolder = (ParagraphViewAdapter.BonusLinkHolder) textNoteHolder;
                holderPos = linkHolder.getAdapterPosition();
                final UserNote note2 = adapter.getTextNote(holderPos);
                touchProcessor = adapter.mTouchProcessor;
                type = adapter.getNoteType(holderPos);
                // Unlike the text branch, link rows fire in either mode, whatever the note's
                // class: 3 for REMOVE, 4 otherwise.
                int action = (HlMode) touchProcessor.mHlCtrl.mHighlightMode.getValue() == HlMode.REMOVE ? 3 : 4;
                target = new BlDecodeTarget(action, note2);
                target.tgtChp = type;
                target.mCallback = view;
                ParTouchResultProcessor.fireNoteEvent(target, adapter);
        }
        return false;
    }
}
