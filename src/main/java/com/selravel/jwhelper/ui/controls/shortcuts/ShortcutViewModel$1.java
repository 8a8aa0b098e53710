package com.selravel.jwhelper.ui.controls.shortcuts;

/**
 * Holds only the back reference to its owning ShortcutViewModel.
 */
public final class ShortcutViewModel$1
{
		public final ShortcutViewModel viewModel;
		
		public ShortcutViewModel$1(final ShortcutViewModel viewModel) {
		this.viewModel = viewModel;
	}
}
