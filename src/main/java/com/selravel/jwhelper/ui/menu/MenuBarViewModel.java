/*
 * Keeps the state the menu bar shows in a ViewModel. This covers LiveData for the active content,
 * chapter list, notes feature, search mode, search filters, locale, projects and open-in target,
 * plus three boolean settings mirrored from AppSettingsImpl. Those three settings are read once at
 * construction, and a change listener is then registered on the settings object for the same three
 * keys. Task status events arrive through onEvent and are forwarded to an EventEmitter that feeds
 * the loading-status display.
 */
package com.selravel.jwhelper.ui.menu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.event.StatusEventListener;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.search.OnlineSearchFilter;
import com.selravel.jwhelper.search.StaticFilter;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

public final class MenuBarViewModel extends ViewModel implements StatusEventListener {
	public final AppSettingsImpl mSettings;
	public final MutableLiveData activeContentLiveData = new MutableLiveData();
	public final MutableLiveData activeChpListLiveData = new MutableLiveData();
	public final MutableLiveData isNtsFeatureEnabledLiveData = new MutableLiveData();
	public final MutableLiveData searchModeLiveData = new MutableLiveData();
	public final MutableLiveData searchFilterListLiveData = new MutableLiveData();
	/**
	 * Receives every TaskStatusInfo passed to onEvent, unchanged.
	 */
	public final EventEmitter loadingStatusEventLiveData = new EventEmitter();
	public final MutableLiveData selectedLocaleLiveData = new MutableLiveData();
	public final MutableLiveData projectsLiveData = new MutableLiveData();
	public final MutableLiveData mOpenInTarget;
	public final MutableLiveData mAutoDownloadEnabledLiveData, simultaneousLanguageEnabledLiveData, simultaneousAlternativeContentEnabledLiveData;
	public final PrimeToolsImpl tools;
	public OnlineSearchFilter mOnlineSearchFilter;
	public StaticFilter mExtraActions;

	public MenuBarViewModel(PrimeToolsImpl tools, SavedStateHandle savedState) {
		this.tools = tools;
		mSettings = tools.getSettings();
		// The open-in target lives in the SavedStateHandle under this key, so it is restored with
		// the saved state; CONT_MAIN is used when nothing is saved.
		mOpenInTarget = savedState.getLiveData("menu-state_open-in-target", ContentLoadTarget.CONT_MAIN);
		// These initial values are snapshots taken at construction; any later update comes through
		// the listener registered below.
		mAutoDownloadEnabledLiveData = new MutableLiveData(mSettings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD));
		simultaneousLanguageEnabledLiveData = new MutableLiveData(mSettings.getBoolean(AppSettings.SET_SCOND_LANGUAGE_SIMULTAN));
		simultaneousAlternativeContentEnabledLiveData = new MutableLiveData(mSettings.getBoolean(AppSettings.SET_SIMPLIFIED_SIMULTAN));
		// Called last, after all LiveData fields are assigned.
		observeSettingsChanges();
	}

	private void observeSettingsChanges() {
		// Only changes to these three keys are reported to the listener.
		mSettings.addSettingChangeListener(new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 12),
				AppSettings.SET_AUTO_DOWNLOAD, AppSettings.SET_SCOND_LANGUAGE_SIMULTAN, AppSettings.SET_SIMPLIFIED_SIMULTAN);
	}

	@Override
	public void onEvent(TaskStatusInfo taskStatus) {
		loadingStatusEventLiveData.setValue(taskStatus);
	}
}
