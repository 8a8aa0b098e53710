package com.selravel.jwhelper.ui.controls.shortcuts;

/**
 * Holds only the back reference to its owning ShortcutViewModel.
 */
public final class ShortcutViewModel$1
{
		public final ShortcutViewModel this$0;
		
		public ShortcutViewModel$1(final ShortcutViewModel this$0) {
		this.this$0 = this$0;
	}
}
