/*
 * Connects a bound view holder to a BookLink position control so that its clicks and content
 * events carry the BookLink key of its position. The superclass fields serve here as the view
 * holder (mOnInvalidateMenuCallback) and as the position control (mMenuProviders). A click builds
 * a BlClickEvent from the key and link at the holder's current position and sends it through
 * onEvent. onEvent wraps paragraph clicks and note select requests in BookLink events before
 * handing them to the superclass.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.view.View;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.ui.main.ContEvent;
import com.selravel.jwhelper.ui.main.ContEvent$NoteSelectRequest;
import com.selravel.jwhelper.ui.main.PositionCtrl;

public final class BlParViewHolderConnector
        extends MenuHostHelper implements View.OnClickListener {

    public BlParViewHolderConnector(Object lifecycleOwner, Object positionCtrl, byte classId) {
        super(lifecycleOwner, positionCtrl, classId);
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, so it follows any moves made since the holder was
        // bound.
        int pos = ((RecyclerView.ViewHolder) mOnInvalidateMenuCallback).getBindingAdapterPosition();
        BlAdapterPositionCtrl$BlPositionInfo blPos = (BlAdapterPositionCtrl$BlPositionInfo) ((PositionCtrl) mMenuProviders).getPositionDetail(pos, BlAdapterPositionCtrl.BL_INFO);
        BlClickEvent bEvent = new BlClickEvent(blPos.blKey, blPos.bl);
        onEvent(bEvent);
    }

    @Override
    public final boolean onEvent(ContEvent event) {
        // merge the BlKey of the bound position into the event
        // used by onClick(View v) and by the viewholders itself
        PositionCtrl ctrl = (PositionCtrl) mMenuProviders;
        int pos = ((RecyclerView.ViewHolder) mOnInvalidateMenuCallback).getBindingAdapterPosition();

        BlKey blPointer = ((BlAdapterPositionCtrl$BlPositionInfo) (ctrl).getPositionDetail(pos, BlAdapterPositionCtrl.BL_INFO)).blKey;

        if (event instanceof ContEvent.ParagraphClickEvent) {
            ContEvent.ParagraphClickEvent parClickEv = (ContEvent.ParagraphClickEvent) event;
            ((BlAdapterPositionCtrl) ctrl).getItemId(pos);
            BlAdapterEvent$BlParagraphClickEvent blParEv = new BlAdapterEvent$BlParagraphClickEvent(blPointer, parClickEv);
            event = blParEv;
        } else if (event instanceof ContEvent$NoteSelectRequest) {
            ContEvent$NoteSelectRequest noteClickEvent = (ContEvent$NoteSelectRequest) event;
            // isSelected is always passed as false here, whatever the original request had.
            BlAdapterEvent$BlNoteClickEvent blNoteClickEv = new BlAdapterEvent$BlNoteClickEvent(noteClickEvent.clickedNt, noteClickEvent.mNote, noteClickEvent.notePath, noteClickEvent.viewGlobalVisibleRect, noteClickEvent.isTextClicked, false);
            // Copy Chapter and Paragraph from the original request
            blNoteClickEv.mParagraph = noteClickEvent.mParagraph;
            blNoteClickEv.mChapter = noteClickEvent.mChapter;
            event = blNoteClickEv;
        }
        // Any other event type reaches the superclass unchanged.
        return super.onEvent(event);
    }
}
