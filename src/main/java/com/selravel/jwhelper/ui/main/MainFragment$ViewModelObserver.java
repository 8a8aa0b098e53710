/*
 * LiveData observer for MainFragment whose handling is chosen by classId. MainFragment registers 0
 * on the main content events, 1 on the secondary content events and 2 on the note selection, which
 * the default branch serves. Main content events drop a chapter's cached child state or save the
 * view state. Secondary events refresh an inserted block or report and collapse a group. A note
 * selection change redraws the items of the old and new notes and sets the add-note button's
 * visibility.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selravel.jwhelper.merged.ActivityRecreator$1;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.data.KeyValueCacheCompare$Wrapper;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.ContSecEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecGroupToggleEvent;
import com.selravel.jwhelper.ui.main.sec.ContentInsertedEvent;

public final class MainFragment$ViewModelObserver implements Observer {
    /**
     * Picks the branch in onChanged. Each branch casts the incoming value to its own type, so a
     * value of another type raises a ClassCastException.
     */
    public final byte classId;
    public final MainFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (this.classId) {
            case 0:
                ContMainViewModel.ContMainEvent contMainEvent = (ContMainViewModel.ContMainEvent) value;
                if (contMainEvent instanceof ContMainViewModel.InvalidateStatesEvent) {
                    KeyValueCacheCompare childsStates = fragment.mContMainView.getChildsStates();
                    ChpKeyIdent ident = ((ContMainViewModel.InvalidateStatesEvent) contMainEvent).ident;
                    // Without cache content there is nothing to drop, and getCache() is not
                    // called.
                    if (childsStates.mCacheContent != null) {
                        childsStates.getCache().remove(new KeyValueCacheCompare$Wrapper(childsStates, ident));
                    }
                    return;
                } else {
                    // State is saved only while a primary child exists; any other event type is
                    // ignored.
                    if ((contMainEvent instanceof ContMainViewModel.SaveStatesEvent) && fragment.mContMainView.getPrimaryChild() != null) {
                        fragment.mContMainView.onSaveInstanceState();
                        return;
                    }
                    return;
                }
            case 1:
                ContSecEvent contSecEvent = (ContSecEvent) value;
                if (contSecEvent instanceof ContentInsertedEvent) {
                    BlKeyCompareWrap inserted = ((ContentInsertedEvent) contSecEvent).inserted;
                    // The work is posted to the view's message queue, so it runs after the current
                    // observer callback has returned, not during it.
                    fragment.mContSecView.post(new ActivityRecreator$1(fragment, inserted, (byte) 7, false));
                    return;
                }
                if (contSecEvent instanceof ContSecGroupToggleEvent) {
                    BlKey blKey = ((ContSecGroupToggleEvent) contSecEvent).groupParentBlKey;
                    // Type 1 reports the group's first adapter position and that item's id to
                    // onChildListChanging; type 2 collapses the group; every other type is
                    // ignored.
                    int type = ((ContSecGroupToggleEvent) contSecEvent).type;
                    if (type == 1) {
                        ParagraphItemAdapter blAdapter = fragment.mContSecView.getBlAdapter();
                        int startPosForBlKey = ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(blKey);
                        // getItemId returns a long, which is narrowed to int here.
                        int itemId = (int) blAdapter.positionCtrl.getItemId(startPosForBlKey);
                        fragment.mContSecView.onChildListChanging(true, startPosForBlKey, itemId);
                        return;
                    }
                    if (type != 2) {
                        return;
                    }
                    ParagraphItemAdapter blAdapter = fragment.mContSecView.getBlAdapter();
                    // A group hidden before its nested links were cleared is no longer listed and has nothing to
                    // collapse.
                    if (blAdapter != null && ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(blKey) != -1) {
                        // The innermost position controller at the group's start position is cast
                        // to HeadedPositionCtrl, and its data connector is switched to COLLAPSE.
                        BlAdapterPositionCtrl blAdapterPositionCtrl = (BlAdapterPositionCtrl) blAdapter.positionCtrl;
                        ((HeadedPositionCtrl) blAdapterPositionCtrl.getMostInnerPosCtrl(blAdapterPositionCtrl.getStartPosForBlKey(blKey))).dataConnector.setPresentationMode(ExpandableContent.COLLAPSE, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                UserNoteSelection userNoteSelection = (UserNoteSelection) value;
                UserNoteSelection lastSelection = userNoteSelection.mLastSelection;
                if (lastSelection != null) {
                    TypeNtPath notePath = lastSelection.notePath;
                    // A missing note path yields -1, the same as an unset parId; in both cases the
                    // keyboard and the old item are left alone. Otherwise the keyboard is hidden
                    // and the previously selected note's item is redrawn.
                    int parId = notePath != null ? notePath.chpNtPath.parId : -1;
                    if (parId != -1) {
                        InputMethodManager inputMethodManager = (InputMethodManager) fragment.mContMainView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(fragment.mContMainView.getWindowToken(), 0);
                        fragment.notifyChg(new ChangedPathPayload(notePath));
                    }
                }
                if (userNoteSelection.selectedNt != null) {
                    // The newly selected note's item is redrawn as well; notifyChg finds its
                    // position from the path.
                    fragment.notifyChg(new ChangedPathPayload(userNoteSelection.notePath));
                }
                int editMode = userNoteSelection.editMode;
                // Edit mode 2 shows the add-note button and mode 3 leaves it unchanged. Any other
                // mode hides it.
                if (editMode == 2) {
                    ((UserNoteDialog$AddNoteButton) fragment.mNoteDialog.mShader).setVisibility(View.VISIBLE);
                    return;
                } else if (editMode != 3) {
                    ((UserNoteDialog$AddNoteButton) fragment.mNoteDialog.mShader).setVisibility(View.GONE);
                    return;
                } else {
                    return;
                }
        }
    }

    public MainFragment$ViewModelObserver(MainFragment mainFragment, byte classId) {
        this.classId = classId;
        this.fragment = mainFragment;
    }
}
