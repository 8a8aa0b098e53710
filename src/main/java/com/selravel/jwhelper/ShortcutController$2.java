/*
 * Source that gives the shared shortcut list its own history slot: enabling makes slot 2 active,
 * and disabling empties the active history and returns to slot 1.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ui.ShortcutAdapter;

import java.util.ArrayList;

/**
 * Source that switches to its own history while enabled
 */
public class ShortcutController$2 extends ShortcutController.HistoryShortcutSource {
    public final ShortcutController this$0;

    public ShortcutController$2(ShortcutController this$0) {
        this$0.super();
        this.this$0 = this$0;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        if (!isEnabled) {
            ShortcutController.CombinedItemList list = this.this$0.mShortcutItems;
            ArrayList<ShortcutAdapter.ShortcutItem> history = list.getHistory();
            // Start position and count are read before clearing, so views are told exactly which
            // rows vanished.
            int startPos = list.getStartPos(history);
            int count = history.size();
            history.clear();
            list.notifyItemRangeRemoved(startPos, count);
        }
        this.this$0.mShortcutItems.setActiveHistory(isEnabled ? 2 : 1);
    }
}
