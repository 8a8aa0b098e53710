package com.selravel.jwhelper;

/**
 * Source that ignores enabling and disabling
 */
public class ShortcutController$1 extends ShortcutController.HistoryShortcutSource {
    /**
     * Adds go to whichever history is currently active.
     */
    public ShortcutController$1(ShortcutController this$0) {
        this$0.super();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // always enabled
    }
}
