/*
 * Provides the midweek and weekend meeting days as LiveData, read from AppSettings as ints when
 * the model is created. One change listener is registered for both keys. The values are the
 * 1-based day numbers that MeetingSettingsObserver turns into spinner positions.
 */
package com.selravel.jwhelper.ui.settings.basic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class MeetingSettingsViewModel extends ViewModel {

    public final PrimeToolsImpl tools;
    public final MutableLiveData midweekDayLiveData;
    public final MutableLiveData weekendDayLiveData;

    public MeetingSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        final AppSettingsImpl appSettings = tools.getSettings();
        midweekDayLiveData = new MutableLiveData(appSettings.getInt(AppSettings.SET_MEETING_MIDWEEK));
        weekendDayLiveData = new MutableLiveData(appSettings.getInt(AppSettings.SET_MEETING_WEEKEND));
        // A single listener covers both keys, so a change to either one is routed through this
        // model.
        appSettings.addSettingChangeListener(new GlideExperiments(this, (byte) 2),
                AppSettings.SET_MEETING_MIDWEEK,
                AppSettings.SET_MEETING_WEEKEND);
    }

}
