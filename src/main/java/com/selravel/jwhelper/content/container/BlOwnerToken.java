package com.selravel.jwhelper.content.container;

/**
 * Held in OrderedBlItemList$SourceItem.ownerToken and printed by its toString.
 */
public interface BlOwnerToken {

    /**
     * Identifier for external use, type of card, ...
     */
    int getType();
}
