/*
 * Orders shortcut items by where they sit in the combined list, with a 100-position pull toward
 * the front for fixed items. For example, a fixed item at index 5 against an unfixed one at index
 * 2 gives 5 - 2 - 100 = -97, so the fixed item sorts first. When both items are fixed, the two
 * bonuses cancel.
 */
package com.selravel.jwhelper.shortcut;

import java.util.AbstractList;
import java.util.Comparator;

public final class CombinedShortcutList$FixedFirstComparator implements Comparator {
    public final CombinedShortcutList combinedList;

    public CombinedShortcutList$FixedFirstComparator(CombinedShortcutList list) {
        combinedList = list;
    }

    @Override
    public final int compare(Object first, Object second) {
        ShortcutItem firstItem = (ShortcutItem) first;
        ShortcutItem secondItem = (ShortcutItem) second;
        AbstractList shortcutList = combinedList;
        return shortcutList.indexOf(firstItem) - shortcutList.indexOf(secondItem) - (firstItem.isFixed() ? 100 : 0) + (secondItem.isFixed() ? 100 : 0);
    }
}
