/*
 * Item factory whose every created child comes from the owning chapter container's
 * onCreateNtsChild, so the tag name passed in does not affect the result.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.core.lists.ItemCreator;

public final class ChpNtsChildCreator implements ItemCreator {
    public final BaseChpNtsContainer container;

    public ChpNtsChildCreator(BaseChpNtsContainer container) {
        this.container = container;
    }

    @Override
    public Object createItem(Object id, String tagName) {
        Integer paragraphNr = (Integer) id;
        return container.onCreateNtsChild();
    }

}
