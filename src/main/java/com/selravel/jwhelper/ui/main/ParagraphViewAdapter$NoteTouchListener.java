/*
 * Turns a finished tap on a note row into a note request and hands it to the owning adapter's
 * onEvent. Each instance is tied to one holder and one class id: 0 builds a TextRequest for a text
 * note row, and any other value builds a BonusNoteRequest for a bonus link row. The action code
 * comes from the processor's current highlight mode. The request also carries the note's list type
 * and the tapped view's on-screen rectangle.
 */
package com.selravel.jwhelper.ui.main;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.notes.ParViewData$SortableNtInfo;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.BonusNoteRequest;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;

public final class ParagraphViewAdapter$NoteTouchListener implements View.OnTouchListener {
    /**
     * Picks the request kind: 0 for text note holders, anything else for bonus link holders. It
     * must match the holder's class, or the cast in onTouch fails.
     */
    public final byte classId;

    public final ParagraphViewAdapter owner;

    public final RecyclerView.ViewHolder holder;

    public ParagraphViewAdapter$NoteTouchListener(ParagraphViewAdapter adapter, RecyclerView.ViewHolder holder, byte classId) {
        this.classId = classId;
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP builds a request. Earlier events in the gesture are consumed here, so
        // this view stays the target until the finger lifts.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        switch (classId) {
            case 0: {
                // Adapter position 0 is the paragraph text, so the note list index is position -
                // 1, the same offset getNtInfo uses.
                final int position = ((ParagraphViewAdapter$TextNoteHolder) holder).getBindingAdapterPosition();
                NtInfo details = owner.getNtInfo(position);

                ParagraphActionProcessor processor = owner.mTouchProcessor;
                UserNoteListType noteType = ((NtInfoImpl) (ParViewData$SortableNtInfo) ((ArrayList) owner.filteredData.entry)
                        .get(position - 1)).ntType;
                BlDecodeTarget textRequest;
                // REMOVE mode gives action 3 and any other mode gives 4. The adapter's onEvent
                // treats them differently; for example, a text request with 3 clears the option
                // view instead of opening a menu.
                if (processor.mHlCtrl.mHighlightMode.getValue() == HlMode.REMOVE) {
                    textRequest = new TextRequest(details, 3);
                } else {
                    textRequest = new TextRequest(details, 4);
                }
                textRequest.mCallback = ParagraphActionProcessor.getGlobalVisibleRect(v);
                textRequest.tgtChp = noteType;
                owner.onEvent(textRequest);
                return false;
            }

            default: {
                int position = ((ParagraphViewAdapter$BonusLinkHolder) holder).getBindingAdapterPosition();
                NtInfo details = owner.getNtInfo(position);
                ParagraphActionProcessor processor = owner.mTouchProcessor;
                UserNoteListType chapterKey = ((NtInfoImpl) (ParViewData$SortableNtInfo) ((ArrayList) owner.filteredData.entry)
                        .get(position - 1)).ntType;

                final int eventAction;
                // process how user wants to handle this event
                HlMode mode = processor.mHlCtrl.mHighlightMode.getValue();
                if (mode == HlMode.REMOVE) {
                    eventAction = 3;
                } else {
                    eventAction = 4;
                }
                BlDecodeTarget request = new BonusNoteRequest(details, eventAction);
                request.tgtChp = chapterKey;
                request.mCallback = ParagraphActionProcessor.getGlobalVisibleRect(v);
                owner.onEvent(request);
                return false;
            }
        }
    }
}
