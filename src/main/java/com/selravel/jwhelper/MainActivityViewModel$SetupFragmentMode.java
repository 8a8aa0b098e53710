/*
 * Fragment mode for setup, holding the SetupMode given to the constructor in a final field that
 * never changes.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ui.setup.SetupMode;

public final class MainActivityViewModel$SetupFragmentMode implements MainActivityViewModel$MainActivityFragmentMode {
	public final SetupMode setupInfo;

	public MainActivityViewModel$SetupFragmentMode(SetupMode setupInfo) {
		this.setupInfo = setupInfo;
	}
}
