/*
 * Holds a final reference to its ShortcutViewModel and has no behavior.
 */
package com.selravel.jwhelper.ui.controls.shortcuts;

public final class ShortcutViewModel$OwnerRef
{
		public final ShortcutViewModel viewModel;
		
		public ShortcutViewModel$OwnerRef(final ShortcutViewModel viewModel) {
		this.viewModel = viewModel;
	}
}
