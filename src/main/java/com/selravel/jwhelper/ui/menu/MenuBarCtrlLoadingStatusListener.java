/*
 * Routes a loading-status string to one of three text targets, picked by classId. The targets are
 * the controller's loading-status menu item, a TextView held by a ConverterManager, or one held in
 * a BibleDownloader's MetadataRepo. Each branch casts owner, so its type must match the classId.
 */
package com.selravel.jwhelper.ui.menu;

import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.states.LoadingStatusFilter$StatusUpdateListener;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import com.selravel.jwhelper.merged.ConverterManager;

public final class MenuBarCtrlLoadingStatusListener implements LoadingStatusFilter$StatusUpdateListener {
	public final byte classId;
	public final Object owner;

	public MenuBarCtrlLoadingStatusListener(Object owner, byte classId) {
		this.classId = classId;
		this.owner = owner;
	}

	@Override
	public void onUpdate(String updatedStatus) {
		switch (classId) {
			case 0:
				MenuBarCtrl menuBarCtrl = (MenuBarCtrl) owner;
				// Setting the title is skipped while the item is null.
				if (menuBarCtrl.mItemLoadingStatus != null) {
					menuBarCtrl.mItemLoadingStatus.setTitle(updatedStatus);
				}
				// A null status hides the loading-status group. Any non-null string, even an empty
				// one, shows the group with that string as its title.
				menuBarCtrl.mMenu.setGroupVisible(R.id.menu_group_loading_status, updatedStatus != null);
			break;
			case 1:
				((TextView) ((ConverterManager) owner).iDurationConverters).setText(updatedStatus);
			break;
			default:
				((TextView) ((MetadataRepo) ((BibleDownloader) owner).urlToBlDecoderTools).mRootNode).setText(updatedStatus);
			break;
		}
	}
}
