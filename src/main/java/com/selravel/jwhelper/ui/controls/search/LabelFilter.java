/*
 * A StaticFilter whose only addition is a constructor passing a name string id upward.
 */
package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.search.StaticFilter;

public final class LabelFilter extends StaticFilter {

	public LabelFilter(final int nameStrId) {
		super(nameStrId);
	}
}
