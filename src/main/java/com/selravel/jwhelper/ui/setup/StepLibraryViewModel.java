/*
 * Adds no state or behaviour of its own and only hands the setup info to the base step view model.
 */
package com.selravel.jwhelper.ui.setup;

import com.selravel.jwhelper.setup.SetupItemInfo;

public final class StepLibraryViewModel extends StepBaseViewModel {

    public StepLibraryViewModel(SetupItemInfo setupInfo) {
        super(setupInfo);
    }
}
