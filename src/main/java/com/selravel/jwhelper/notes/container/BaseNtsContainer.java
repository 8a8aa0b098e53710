/*
 * Answers whether any stored child has notes, stopping at the first that does; an empty list
 * yields false.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;

public abstract class BaseNtsContainer extends XmlDataItemList implements NtsContainer {

	@Override
	public boolean hasNts() {
		for (int i = 0; i < size(); i++) {
			// Each element must implement NtsContainer, or the cast throws.
			if (((NtsContainer) mInnerList.valueAt(i)).hasNts()) {
				return true;
			}
		}
		return false;
	}

}
