package com.selravel.jwhelper.data;

/**
 * Gate checked before any loading starts; returning false postpones the whole load.
 */
public interface LoadCtrl$PreLoadingAction {
	/**
	 * Runs before loading starts
	 * @return false if loading should not start now
	 */
	public boolean onPreLoadingAction();
}
