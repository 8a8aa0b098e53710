package com.selravel.jwhelper.data;

/**
 * mustBeLoadedFirst flags crucial tags. onContentLoadError returns an int code that decides how
 * loading continues after a failure.
 */
public interface LoadCtrl$SingleItemLoadControl {
	/**
	 * Callback to decide if load of this item is crucial.
	 * @param xmlTag This is the item tag
	 * @return true if load of this item is crucial
	 */
	public boolean mustBeLoadedFirst(String xmlTag);
	
	/**
	 * Callback for handling of a load error. 
	 * @param xmlTag tag of the currently loading item
	 * @param e Exception which occurred
	 * @param item currently loading item
	 * @return how loading should continue
	 */
	public int onContentLoadError(String xmlTag, Exception e, Object item);
}
