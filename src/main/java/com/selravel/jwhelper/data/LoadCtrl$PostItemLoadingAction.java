package com.selravel.jwhelper.data;

/**
 * Runs after publishing, so the item is already in its list.
 */
public interface LoadCtrl$PostItemLoadingAction {
	/**
	 * Callback for a published item, it can be used to register additional data.
	 * @param xmlTag tag of the item
	 * @param item the published item
	 */
	public boolean onPostLoadingAction(String xmlTag, Object item);
}
