/*
 * Gives access to the highlight button view and the page slider.
 */
package com.selravel.jwhelper.bookstyleView;

public interface PageSliderInterface {
	HighLightButtonView getHighLightButtonView();
	BasePageSlider getPageSlider();
}
