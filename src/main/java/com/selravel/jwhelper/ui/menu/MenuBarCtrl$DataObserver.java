/*
 * Observer shared by three LiveData sources, chosen by classId. Case 0 takes the selected chapter
 * ident, updates the chooser label and shows or hides the publication menu items. Case 1 swaps a
 * new chapter list into the chooser adapter and moves the list's update observer to it. Any other
 * id sets the title of the hide-notes item from a Boolean.
 */
package com.selravel.jwhelper.ui.menu;

import android.view.Menu;
import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.SimplifiedChpIdentConverter;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;

public final class MenuBarCtrl$DataObserver implements Observer {

    public final int classId;
    public final MenuBarCtrl ctrl;

    public MenuBarCtrl$DataObserver(MenuBarCtrl menuBarCtrl, int classId) {
        this.classId = classId;
        this.ctrl = menuBarCtrl;
    }

    @Override
    public final void onChanged(Object o) {
        switch(classId) {
            case 0:
                ChpKeyIdent newIdent = (ChpKeyIdent) o;
                ChapterChooser menuCtrl = (ChapterChooser) ctrl.chpChooserCtrl.mOnInvalidateMenuCallback;
                // Compares references, so only a different ident object updates the label.
                if (newIdent != menuCtrl.mSelChpIdent) {
                    menuCtrl.mSelChpIdent = newIdent;
                    menuCtrl.updateLabel();
                }
                // The navigation bar is shown only once the options menu exists.
                if (ctrl.mMenu != null) {
                    ctrl.mActionBarMainNavigation.setVisibility(View.VISIBLE);
                }
                Menu menu = ctrl.mMenu;
                // Without a selected chapter, the publication actions group is hidden.
                if (newIdent == null) {
                    if (menu != null) {
                        menu.setGroupVisible(R.id.menu_group_publication_actions, false);
                    }
                } else {
                    if (menu != null) {
                        menu.setGroupVisible(R.id.menu_group_publication_actions, true);
                        // Toggling simplified text is offered only when the chapter converts to a
                        // simplified ident.
                        ctrl.mItemToggleSimplified.setVisible(new SimplifiedChpIdentConverter(newIdent.getLocale()).convertChpIdent(newIdent) != null);
                    }
                }
                break;
            case 1:
                PubMetaPostLoadingList chpList = (PubMetaPostLoadingList) o;
                ChapterChooserAdapter adapter = ((ChapterChooser) ctrl.chpChooserCtrl.mOnInvalidateMenuCallback).getAdapter();

                // swap the adapter's list and move the update observer to the new one
                DualChpAdapter$1 listUpdateCb = adapter.mListUpdateCb;
                // The update callback is detached from the old list and attached to the new one,
                // so only the current list drives adapter updates.
                PubMetaPostLoadingList oldList = adapter.mData;
                if (oldList != null) {
                    oldList.removeObserver(listUpdateCb);
                }
                // The count is taken while the old list is still set, so the removal covers the
                // old rows. For example, 5 old and 8 new rows give a removal of 0..5 and an
                // insertion of 0..8.
                int oldCount = adapter.getItemCount();
                adapter.mData = chpList;
                if (chpList != null) {
                    chpList.addObserver(listUpdateCb);
                }
                adapter.notifyItemRangeRemoved(0, oldCount);
                // A null list leaves the adapter with no rows inserted.
                if (chpList != null) {
                    adapter.notifyItemRangeInserted(0, chpList.size());
                }
                break;
            default:
                // Unboxing a null Boolean would throw NullPointerException.
                Boolean bookmarksVisible = (Boolean) o;
                ctrl.mItemHideNotes.setTitle( bookmarksVisible ?
                        R.string.menu_label_notesVisible_enabled : R.string.menu_label_notesVisible_disabled);
        }
    }
}
