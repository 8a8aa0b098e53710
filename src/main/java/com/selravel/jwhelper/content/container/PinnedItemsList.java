package com.selravel.jwhelper.content.container;

/**
 * Read only access to pinnedItems
 */
public interface PinnedItemsList {

    /**
     * Only the size is exposed here; changes go through the implementing list.
     */
    int size();

}
