/*
 * An item creator that ignores key and tag and lets its owner's onCreateNtsChild pick the child
 * type, so subclass overrides take effect.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.core.lists.ItemCreator;

public final class NtsChildCreator implements ItemCreator {
    public final BaseChpNtsContainer owner;
    public NtsChildCreator(BaseChpNtsContainer owner) {
        this.owner = owner;
    }

    @Override
    public Object createItem(Object ownKey, String childTag) {
        return owner.onCreateNtsChild();
    }
}
