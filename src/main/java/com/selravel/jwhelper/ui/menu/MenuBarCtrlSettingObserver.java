/*
 * One Observer class serves six settings-driven streams, chosen by classId. Ids 0, 1 and 3 set the
 * titles of the second-language, simplified and auto-download toggles, and id 2 sets the open-in
 * icon level. Id 4 sets the visibility of the projects group, and any other id sets the library
 * button label from a Locale. Each branch casts the value and writes straight into views held by
 * MenuBarCtrl, so those views must be assigned before the observer fires.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.res.Configuration;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;

import java.util.Locale;

public final class MenuBarCtrlSettingObserver implements Observer {
	public final byte classId;
	public final MenuBarCtrl menuBarCtrl;

	public MenuBarCtrlSettingObserver(final MenuBarCtrl mainMenuCtrl, byte classId) {
		this.classId = classId;
		this.menuBarCtrl = mainMenuCtrl;
	}

	@Override
	public void onChanged(Object object) {
		switch (classId) {
			case 0:
				boolean on = (boolean) object;
				menuBarCtrl.mItemToggleSecLocale.setTitle(on ? R.string.menu_label_second_language_is_on : R.string.menu_label_second_language_is_off);
			break;
			case 1:
				boolean isSimplifiedOn = (boolean) object;
				menuBarCtrl.mItemToggleSimplified.setTitle(isSimplifiedOn ? R.string.menu_label_show_simplyfied_too_is_on : R.string.menu_label_show_simplyfied_too_is_off);
			break;
			case 2:
				ContentLoadTarget contentLoadTarget = (ContentLoadTarget) object;
				// The icon level combines the target with the screen orientation. CONT_SEC gives 1
				// in landscape and 2 otherwise, and any other target gives 3 in landscape and 0
				// otherwise. Orientation is read only when a new value arrives.
				int orientation = menuBarCtrl.context.getResources().getConfiguration().orientation;
				MenuItem itemToggleOpenIn = menuBarCtrl.mItemToggleOpenIn;
				if (contentLoadTarget == ContentLoadTarget.CONT_SEC) {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						itemToggleOpenIn.getIcon().setLevel(1);
					} else {
						itemToggleOpenIn.getIcon().setLevel(2);
					}
				} else {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						itemToggleOpenIn.getIcon().setLevel(3);
					} else {
						itemToggleOpenIn.getIcon().setLevel(0);
					}
				}
			break;
			case 3:
				boolean isAutoDownloadOn = (boolean) object;
				menuBarCtrl.mItemToggleAutoDwnl.setTitle(isAutoDownloadOn ? R.string.menu_label_autodownload_enabled : R.string.menu_label_autodownload_disabled);
			break;
			case 4:
				boolean show = (boolean) object;
				menuBarCtrl.mMenu.setGroupVisible(R.id.menu_group_projects, show);
			break;
			default:
				Locale selLocale = (Locale) object;
				// A null locale clears the label; otherwise the label shows the language name as
				// rendered in the default locale.
				menuBarCtrl.libBtnLabel.setText(selLocale != null ? selLocale.getDisplayLanguage() : null);
			break;
		}
	}
}
