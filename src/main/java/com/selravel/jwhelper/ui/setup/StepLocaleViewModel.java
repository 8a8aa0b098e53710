/*
 * Keeps the selected locale as observable state for this setup step.
 */
package com.selravel.jwhelper.ui.setup;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.setup.LocaleSetup;

import java.util.Locale;

public final class StepLocaleViewModel extends StepBaseViewModel {

    public final MutableLiveData<Locale> selectedLocaleLiveData;

    public StepLocaleViewModel(LocaleSetup setupInfo) {
        super(setupInfo);
        // Seeded with the setup's current locale, so observers see a value before the user picks
        // one.
        selectedLocaleLiveData = new MutableLiveData<>(setupInfo.getLocale());
    }
}
