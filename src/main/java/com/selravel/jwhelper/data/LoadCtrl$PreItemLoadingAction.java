package com.selravel.jwhelper.data;

/**
 * Runs after validation and before publishing; returning false drops the item without adding it.
 */
public interface LoadCtrl$PreItemLoadingAction {
	/**
	 * @param xmlTag This is the xml tag of the item to be published
	 * @param validatedItem This is the item which just have been loaded and passed the validation
	 * @return if this loaded item should be published (added to list), false to avoid publishing
	 */
	public boolean onPreLoadingAction(String xmlTag, Object validatedItem);
}
