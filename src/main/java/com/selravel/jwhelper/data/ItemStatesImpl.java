package com.selravel.jwhelper.data;

import java.util.HashMap;
import java.util.Map;

public final class ItemStatesImpl extends HashMap<String, ItemLoadingStatus$ItemState> implements LoadingJobInfo$ItemStates {
    public boolean isComplete; // when set, unknown items count as COMPLETE_NOT_EXISTING

    public ItemStatesImpl() {
    }

    public ItemStatesImpl(Map<String, ItemLoadingStatus$ItemState> initialData) {
        super(initialData);
    }



    /**
     * Returns the state of the item, or COMPLETE_NOT_EXISTING for unknown items once isComplete is set.
     *
     * @param key item tag
     * @return the item state
     */
    public final ItemLoadingStatus$ItemState get(String key) {
        // A call whose key has static type Object uses HashMap.get and skips the
        // COMPLETE_NOT_EXISTING fallback.
        ItemLoadingStatus$ItemState itemState = super.get(key);
        if (itemState == null && isComplete) {
            return ItemLoadingStatus$ItemState.COMPLETE_NOT_EXISTING;
        }
        // null means unknown while isComplete is unset.
        return itemState;
    }
}
