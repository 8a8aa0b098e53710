/*
 * Serves two LiveData sources with one class, chosen by mode. Mode 0 expects a Boolean and sets
 * write protection. Any other mode expects an Integer position and scrolls to it: smoothly when
 * animations are enabled, otherwise by jumping.
 */
package com.selravel.jwhelper.ui.controls.shortcuts;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.merged.TextStreamsKt;

public final class ShortcutView$ViewModelObserver implements Observer {
    public final byte mode;
    public final ShortcutView shortcutView;

    public ShortcutView$ViewModelObserver(ShortcutView shortcutView, byte mode) {
        this.mode = mode;
        this.shortcutView = shortcutView;
    }

    @Override
    public final void onChanged(Object obj) {
        ShortcutView shortcutView = this.shortcutView;
        // A value of the wrong type for the mode throws ClassCastException.
        switch (this.mode) {
            case 0:
                shortcutView.setWriteProtected(((Boolean) obj).booleanValue());
                return;
            default:
                Integer num = (Integer) obj;
                // Smooth scrolling is used only when animations are enabled for the context.
                if (TextStreamsKt.isAnimationsEnabled(shortcutView.getContext())) {
                    shortcutView.smoothScrollToPosition(num);
                    return;
                } else {
                    shortcutView.scrollToPosition(num);
                    return;
                }
        }
    }
}
