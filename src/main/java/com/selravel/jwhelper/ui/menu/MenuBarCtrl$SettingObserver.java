/*
 * Keeps the menu bar in step with settings LiveData. Each instance is bound to one source through
 * classId. On every change it retitles a toggle item, sets the drawable level of the open-in icon,
 * shows or hides the projects group, or sets the library button label. The MenuBarCtrl item fields
 * are read when a value arrives, not when the observer is built. Those items, and mMenu for case
 * 4, must therefore be assigned before the first value arrives.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.res.Configuration;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;

import java.util.Locale;

/**
 * classId selects the source: 0 second-language Boolean, 1 alternative-content Boolean, 2
 * ContentLoadTarget, 3 auto-download Boolean, 4 projects Boolean, and any other value the second
 * Locale.
 */
public final class MenuBarCtrl$SettingObserver implements Observer {

    public final int classId;
    public final MenuBarCtrl ctrl;

    public MenuBarCtrl$SettingObserver(MenuBarCtrl menuBarCtrl, int classId) {
        this.classId = classId;
        this.ctrl = menuBarCtrl;
    }

    @Override
    public final void onChanged(Object o) {
        switch(classId) {
            case 0:
                // The ternary unboxes the value, so this source must deliver a non-null Boolean.
                Boolean isSecChecked = (Boolean) o;
                ctrl.mItemToggleSecLocale
                        .setTitle(isSecChecked ?
                                R.string.menu_label_second_language_is_on :
                                R.string.menu_label_second_language_is_off);
                break;
            case 1:
                Boolean isAlternativeContentChecked = (Boolean) o;
                ctrl.mItemToggleSimplified
                        .setTitle(isAlternativeContentChecked ?
                                R.string.menu_label_show_simplyfied_too_is_on :
                                R.string.menu_label_show_simplyfied_too_is_off);
                break;
            case 2:
                ContentLoadTarget openTarget = (ContentLoadTarget) o;
                // The icon level combines target and orientation. CONT_SEC gives 1 in landscape
                // and 2 in portrait. Any other target gives 3 in landscape and 0 in portrait.
                int orientation = ctrl.context.getResources().getConfiguration().orientation;
                if (openTarget == ContentLoadTarget.CONT_SEC) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ctrl.mItemToggleOpenIn.getIcon().setLevel(1);
                    } else {
                        ctrl.mItemToggleOpenIn.getIcon().setLevel(2);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ctrl.mItemToggleOpenIn.getIcon().setLevel(3);
                    } else {
                        ctrl.mItemToggleOpenIn.getIcon().setLevel(0);
                    }
                }
                break;
            case 3:
                Boolean isAutoDownloadEnabled = (Boolean) o;
                // Same pattern as cases 0 and 1: one Boolean picks between the enabled and the
                // disabled string resource.
                ctrl.mItemToggleAutoDwnl.setTitle( isAutoDownloadEnabled ?
                    R.string.menu_label_autodownload_enabled : R.string.menu_label_autodownload_disabled);
                break;
            case 4:
                Boolean areProjectsVisible = (Boolean) o;
                // setGroupVisible takes a primitive boolean, so the value is unboxed here and must
                // not be null.
                ctrl.mMenu.setGroupVisible(R.id.menu_group_projects, areProjectsVisible);
                break;
            default:
                Locale secondLocale = (Locale) o;
                // A null locale clears the label.
                ctrl.libBtnLabel.setText( secondLocale != null ? secondLocale.getDisplayLanguage() : null );
                break;
        }
    }
}
