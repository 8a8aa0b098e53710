/*
 * Holds the action bar menu, its toggle items and navigation views, and turns options-menu clicks
 * into one of three actions: a settings change, an event for the activity, or navigation.
 * onOptionsItemClicked dispatches on the item id. The auto-download, second-language and
 * simplified-content items invert a boolean in the view model's settings, and the last two also
 * make the activity redraw its content. The notes, share, print and help items send an event
 * object to mListener, while home and settings navigate. The public menu, item, view and listener
 * fields are not set here, so they stay null until assigned from outside.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

/**
 * Controller class for actionbar buttons and menu
 */
public final class MenuBarCtrl {
	/**
	 * Supplies the settings object whose booleans the toggle items invert.
	 */
	public final MenuBarViewModel mMenuViewModel;
	public final MainActivity context;

	/*
	 * UI elements managed by this class
	 */
	public Menu			mMenu;
	/**
	 * Targets of the observers and listeners in this package, which set their titles, visibility
	 * or icon level.
	 */
	public MenuItem		mItemHideNotes, mItemLoadingStatus, mItemToggleOpenIn, mItemToggleAutoDwnl, mItemToggleSecLocale, mItemToggleSimplified;
	public View			mActionBarMainNavigation;
	public TextView        libBtnLabel;
	
	/**
	 * MenuBarCtrlDataObserver reads this object's mOnInvalidateMenuCallback as the ChapterChooser
	 * whose label and adapter it updates.
	 */
	public final MenuHostHelper chpChooserCtrl = new MenuHostHelper((byte) 23);
	public final MetadataRepo searchMenuCtrl = new MetadataRepo((byte) 20, false);

	/**
	 * This listener will receive events from menu
	 */
	public MainActivity mListener;

	public MenuBarCtrl(MenuBarViewModel menuViewModel, MainActivity context) {
		this.mMenuViewModel = menuViewModel;
		this.context = context;
	}
	
	/**
	 * Ids that match no branch are ignored. NotConfiguredException is thrown only when the
	 * second-language item is switched on and no second locale is stored, and the setting is then
	 * left as it was.
	 */
	public final void onOptionsItemClicked(int itemId, MainActivity activity) throws MenuBarViewModel$NotConfiguredException {
		MenuBarViewModel viewModel = this.mMenuViewModel;
		if (itemId == R.id.menu_item_switch_autodownload) {
			AppSettingsImpl settings = viewModel.mSettings;
			// Stores the inverse of the current value; unlike the next two toggles, this one does
			// not make the activity redraw.
			settings.set(AppSettings.SET_AUTO_DOWNLOAD, !settings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD));
		} else if (itemId == R.id.OptionsMenuItemSwitchSecondLanguage) {
			AppSettingsImpl settings = viewModel.mSettings;
			boolean isOn = settings.getBoolean(AppSettings.SET_SCOND_LANGUAGE_SIMULTAN);
			// Turning the option off is always allowed. For example, isOn false with a null locale
			// throws before anything is written.
			if (!isOn && settings.getLocale(AppSettings.SET_SECOND_LOCALE) == null) {
				// not configured yet
				throw new MenuBarViewModel$NotConfiguredException();
			}
			settings.set(AppSettings.SET_SCOND_LANGUAGE_SIMULTAN, !isOn);
			// The redraw comes after the new value is stored, so the rebuilt content sees the
			// updated setting.
			activity.invalidateContentView();
		} else if (itemId == R.id.menu_item_switch_alternative_content) {
			AppSettingsImpl settings = viewModel.mSettings;
			settings.set(AppSettings.SET_SIMPLIFIED_SIMULTAN, !settings.getBoolean(AppSettings.SET_SIMPLIFIED_SIMULTAN));
			activity.invalidateContentView();
		} else if (itemId == R.id.menu_item_switch_notes_visibility) {
			// The notes toggle is not applied here; the activity receives the event and handles
			// it, so mListener must be non-null for this and the other event items.
			mListener.onMenuEvent(new ChpNtPath$1(5, (byte) 2));
		} else if (itemId == R.id.MenuItemShareWithJwLib) {
			mListener.onMenuEvent(new ChpNtPath$1(1, (byte) 2));
		} else if (itemId == R.id.MenuItemShareWithBrowser) {
			mListener.onMenuEvent(new ChpNtPath$1(2, (byte) 2));
		} else if (itemId == R.id.MenuItemShareWithAppChooser) {
			mListener.onMenuEvent(new ChpNtPath$1(3, (byte) 2));
		} else if (itemId == R.id.OptionsMenuHome) {
			// Home only acts when the active fragment is a MainFragment; in any other case the
			// click does nothing.
			Fragment activeFragment = activity.getActiveFragment();
			if (activeFragment instanceof MainFragment) {
				((MainFragmentViewModel) ((MainFragment) activeFragment).fragmentVmLiveData.getValue()).contMainViewModel
						.openInContMain(null, null, false);
			}
		} else if (itemId == R.id.menu_item_settings) {
			activity.startActivity(new Intent(activity.getBaseContext(), SettingsActivity.class));
		} else if (itemId == R.id.OptionsMenuItemPrint) {
			mListener.onMenuEvent(new ChpNtPath$1(6, (byte) 2));
		} else if (itemId == R.id.OptionsMenuItemHelp) {
			mListener.onMenuEvent(new ChpNtPath$1(7, (byte) 2));
		}
	}
}
