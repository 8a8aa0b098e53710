/*
 * One Observer class serves three LiveData streams, chosen by the classId given at construction.
 * Id 0 handles the selected chapter identifier, id 1 handles the chapter list shown in the
 * chooser, and any other id handles a boolean for notes visibility. Each branch casts the incoming
 * value to the type it expects, so an instance must only observe data of the matching type. The
 * first two branches reach the ChapterChooser through the controller's chpChooserCtrl.
 */
package com.selravel.jwhelper.ui.menu;

import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.SimplifiedChpIdentConverter;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;

public final class MenuBarCtrlDataObserver implements Observer {
	public final byte classId;
	public final MenuBarCtrl menuBarCtrl;

	public MenuBarCtrlDataObserver(final MenuBarCtrl mainMenuCtrl, byte classId) {
		this.classId = classId;
		this.menuBarCtrl = mainMenuCtrl;
	}

	@Override
	public void onChanged(Object object) {
		switch (classId) {
			case 0:
				ChpKeyIdent chpIdent = (ChpKeyIdent) object;
				ChapterChooser chapterChooser = (ChapterChooser) menuBarCtrl.chpChooserCtrl.mOnInvalidateMenuCallback;

				// This is a reference comparison, so the label is rebuilt only when a different
				// object arrives, including a change to or from null.
				if (chpIdent != chapterChooser.mSelChpIdent) {
					chapterChooser.mSelChpIdent = chpIdent;
					chapterChooser.updateLabel();
				}

				// Menu-dependent steps are skipped while mMenu is null. When the menu exists, the
				// navigation view is shown for any value, null or not.
				if (menuBarCtrl.mMenu != null) {
					menuBarCtrl.mActionBarMainNavigation.setVisibility(View.VISIBLE);
				}
				if (chpIdent != null) {
					if (menuBarCtrl.mMenu != null) {
						menuBarCtrl.mMenu.setGroupVisible(R.id.menu_group_publication_actions, true);
						// The simplified toggle is visible only when the converter returns a
						// non-null counterpart for this chapter.
						boolean alternativePresent = new SimplifiedChpIdentConverter(chpIdent.getLocale()).convertChpIdent(chpIdent) != null;
						menuBarCtrl.mItemToggleSimplified.setVisible(alternativePresent);
					}
				} else if (menuBarCtrl.mMenu != null){
					menuBarCtrl.mMenu.setGroupVisible(R.id.menu_group_publication_actions, false);
				}
			break;
			case 1:
				PubMetaPostLoadingList chapterList = (PubMetaPostLoadingList) object;
				ChapterChooserAdapter adapter = ((ChapterChooser) menuBarCtrl.chpChooserCtrl.mOnInvalidateMenuCallback).getAdapter();
				DualChpAdapter$1 listener = adapter.mListUpdateCb;
				PubMetaPostLoadingList oldChapterList = adapter.mData;

				// Moves the adapter's update listener from the old list to the new one, so only
				// the current list can push changes into the adapter.
				if (oldChapterList != null) {
					oldChapterList.removeObserver(listener);
				}
				// The count is read before mData is swapped, so the removal covers the old rows.
				// For example, 12 old rows and 8 new ones give a removal of 0 to 12, then an
				// insertion of 0 to 8.
				int oldSize = adapter.getItemCount();
				adapter.mData = chapterList;
				if (chapterList != null) {
					chapterList.addObserver(listener);
				}

				// The adapter removes and reinserts the whole range instead of diffing it; a null
				// list leaves the adapter empty.
				adapter.notifyItemRangeRemoved(0, oldSize);
				if (chapterList != null) {
					adapter.notifyItemRangeInserted(0, chapterList.size());
				}
			break;
			default:
				// Expects a non-null Boolean. The state is shown through the item's title text.
				boolean showNotes = (boolean) object;
				int notesIconRes = showNotes ? R.string.menu_label_notesVisible_enabled : R.string.menu_label_notesVisible_disabled;
				menuBarCtrl.mItemHideNotes.setTitle(notesIconRes);
			break;
		}
	}
}
