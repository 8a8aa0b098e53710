/*
 * Fragment mode that carries a content request in a mutable field.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ui.main.ShowContentRequest;

public final class MainActivityViewModel$ContentFragmentMode implements MainActivityViewModel$MainActivityFragmentMode {
	public ShowContentRequest request;
}
