/*
 * Keeps a fixed reference to the category list that put it in a reader's starter list.
 */
package com.selravel.jwhelper.library;

public final class MetaInfoListCategoryHolder {
	public final MetaInfoListCategory owner;

	public MetaInfoListCategoryHolder(MetaInfoListCategory pOwner) {
		owner = pOwner;
	}
}
