/*
 * Base for pages shown in a BasePageSlider. A page remembers the slider that registered it and
 * sends relayout requests to that slider. With no slider registered, the page invalidates itself
 * and asks its plain view parent for layout instead.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BasePageSliderPage extends ViewGroup implements PageSliderPage {
	protected BasePageSlider mParent;

	public BasePageSliderPage(Context context) {
		super(context);
	}

	@Override
	public void registerParentSlider(BasePageSlider parentSlider) {
		mParent = parentSlider;
	}
	
	@Override
	public void unregisterParentSlider(BasePageSlider parentSlider) {
		mParent = null;
	}

	public void requestRelayout() {
		if (mParent != null) {
			mParent.requestReLayout(this);
		} else if (getParent() != null) {
			invalidate();
			getParent().requestLayout();
		}
	}
}
