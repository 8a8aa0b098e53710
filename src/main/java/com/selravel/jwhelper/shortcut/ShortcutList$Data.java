/*
 * An ArrayList of ShortcutItem entries that can start empty or as a copy of a given collection.
 */
package com.selravel.jwhelper.shortcut;

import java.util.ArrayList;
import java.util.Collection;

public final class ShortcutList$Data extends ArrayList<ShortcutItem> {
    public ShortcutList$Data() {
    }

    public ShortcutList$Data(Collection<? extends ShortcutItem> collection) {
        super(collection);
    }
}
