/*
 * Maps tags to load states; once isComplete is set, lookups of unknown tags report
 * COMPLETE_NOT_EXISTING instead of null.
 */
package com.selravel.jwhelper.core.data.loader;

import java.util.HashMap;
import java.util.Map;

// Links entry tags (keys) to ItemState enum
public final class ItemStatesImpl extends HashMap<String, ItemState> {
    public boolean isComplete;

    public ItemStatesImpl() {}

    public ItemStatesImpl(Map map) {
        super(map);
    }

    /**
     * Overloads rather than overrides Map.get(Object), so calls made through a Map reference skip
     * this fallback.
     */
    public final ItemState get(String tag) {
        ItemState state = super.get(tag);
        if (state == null && isComplete) {
            state = ItemState.COMPLETE_NOT_EXISTING;
        }
        return state;
    }
}
