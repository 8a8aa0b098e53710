/*
 * Exposes the startup locale, the second locale and the prefer-simplified flag from AppSettings as
 * three LiveData fields that the locale section observes. Their first values are read once in the
 * constructor. A single change listener is registered for all three keys, so later edits to these
 * settings can reach the same fields.
 */
package com.selravel.jwhelper.ui.settings.basic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class LocaleSettingsViewModel extends ViewModel {

    public final PrimeToolsImpl tools;
    public final MutableLiveData primeLocaleLiveData;
    public final MutableLiveData secLocaleLiveData;
    public final MutableLiveData preferSimplifiedLiveData;

    public LocaleSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        final AppSettingsImpl appSettings = tools.getSettings();
        // The provider builds this model once per activity scope, so these reads give the settings
        // as they stood at first use.
        primeLocaleLiveData = new MutableLiveData(appSettings.getLocale(AppSettings.SET_STARTUP_LOCALE));
        secLocaleLiveData = new MutableLiveData(appSettings.getLocale(AppSettings.SET_SECOND_LOCALE));
        preferSimplifiedLiveData = new MutableLiveData(
                appSettings.getBoolean(AppSettings.SET_SIMPLIFIED_PREFERED));
        appSettings.addSettingChangeListener(new GlideExperiments(this, (byte) 1),
                AppSettings.SET_STARTUP_LOCALE,
                AppSettings.SET_SECOND_LOCALE,
                AppSettings.SET_SIMPLIFIED_PREFERED);
    }

}
