/*
 * Forwards loading-status text from a status filter to one of three kinds of target, chosen by the
 * integer given with the target at construction. For the menu bar target, the same text also
 * decides whether the loading-status menu group is shown at all.
 */
package com.selravel.jwhelper.ui.menu;

import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.states.LoadingStatusFilter$StatusUpdateListener;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import com.selravel.jwhelper.merged.FontRequest;

/**
 * classId 0 targets a MenuBarCtrl. 1 targets a FontRequest (storage settings) and any other value a
 * BibleDownloader, and those two only copy the text into a TextView.
 */
public final class MenuBarCtrl$LoadingStatusListener implements LoadingStatusFilter$StatusUpdateListener {

    public final int classId;
    public final Object target;

    public MenuBarCtrl$LoadingStatusListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onUpdate(String currentOperation) {
        switch(classId) {
            case 0:
                MenuBarCtrl ctrl = (MenuBarCtrl) target;
                // The status item may be absent. Its title is only set when the item exists, but
                // the group visibility below is updated in either case.
                if (ctrl.mItemLoadingStatus != null) {
                    ctrl.mItemLoadingStatus.setTitle(currentOperation);
                }
                // The group is visible only while there is an operation to report, so a null
                // operation hides it after the title has been set to null.
                ctrl.mMenu.setGroupVisible(R.id.menu_group_loading_status, currentOperation != null);
                break;
            case 1:
                ((TextView) ((FontRequest) target).mQuery).setText(currentOperation);
                break;
            default:
                ((TextView) ((MetadataRepo) ((BibleDownloader) target).urlToBlDecoderTools).mRootNode).setText(currentOperation);
        }

    }
}
