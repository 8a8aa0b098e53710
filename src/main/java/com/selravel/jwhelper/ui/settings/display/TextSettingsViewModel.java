/*
 * Holds three display settings as LiveData: text size, preview paragraph count and the text-size
 * remember flag. Each is seeded in the constructor with the value currently stored in
 * AppSettingsImpl. One change listener is then registered for exactly these three settings.
 */
package com.selravel.jwhelper.ui.settings.display;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class TextSettingsViewModel extends ViewModel {
    public final PrimeToolsImpl tools;
    public final MutableLiveData previewCntLiveData;
    public final MutableLiveData txtSizeLiveData;

    public final MutableLiveData txtSizeRememberLiveData;

    /**
     * The fields are raw MutableLiveData, so observers receive boxed values: Integer for the two
     * counts and Boolean for the flag.
     */
    public TextSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;

        AppSettingsImpl appSettings = tools.getSettings();
        this.txtSizeLiveData = new MutableLiveData<>(appSettings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT));

        AppSettings previewCntSetting = AppSettings.SET_PREVIEW_PARAGRAPH_CNT;
        this.previewCntLiveData = new MutableLiveData<>(appSettings.getInt(previewCntSetting));

        AppSettings rememberSetting = AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER;
        this.txtSizeRememberLiveData = new MutableLiveData<>(appSettings.getBoolean(rememberSetting));

        // The listener is added only after all three fields are set, so no callback it makes can
        // find one of them still null.
        appSettings.addSettingChangeListener(new GlideExperiments(this, (byte) 7), AppSettings.SET_TEXT_SIZE_CONTENT, previewCntSetting, rememberSetting);
    }
}
