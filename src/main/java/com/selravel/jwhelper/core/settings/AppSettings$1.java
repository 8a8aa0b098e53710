package com.selravel.jwhelper.core.settings;


import com.selravel.jwhelper.merged.CardView$1;


/**
 * Supplies a fixed default value; the environment argument is ignored.
 */
public final class AppSettings$1 implements AppSettings$DefValueCb {

	public final Object defValue;

	public AppSettings$1(Object defValue) {
		this.defValue = defValue;
	}

	@Override
	public Object getDefaultValue(CardView$1 environment) {
		return defValue;
	}
}
