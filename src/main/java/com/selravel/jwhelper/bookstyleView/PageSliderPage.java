package com.selravel.jwhelper.bookstyleView;

/**
 * A page that can be registered with a parent {@link BasePageSlider}.
 */
public interface PageSliderPage {
	public void registerParentSlider(BasePageSlider pageSlider);
	public void unregisterParentSlider(BasePageSlider pageSlider);
}
