package com.selravel.jwhelper.bookstyleView;

/**
 * Implemented by classes that want to listen for mode changes for highlighting
 */
public interface HighLightModeChangeListener {
	/**
	 * The active mode was changed.
	 * 
	 * @param highLightMode
	 *            {@link HighLightModeActivator} holding the new and the last mode
	 */
	void onHighlightModeChanged(HighLightModeActivator highLightMode);

}
