/*
 * Supplies a default fixed at construction and returns it unchanged, whatever environment is
 * passed.
 */
package com.selravel.jwhelper.core.settings;


import com.selravel.jwhelper.merged.CardView$1;


public final class AppSettings$FixedDefValue implements AppSettings$DefValueCb {

	public final Object defValue;

	public AppSettings$FixedDefValue(Object defValue) {
		this.defValue = defValue;
	}

	@Override
	public Object getDefaultValue(CardView$1 environment) {
		return defValue;
	}
}
