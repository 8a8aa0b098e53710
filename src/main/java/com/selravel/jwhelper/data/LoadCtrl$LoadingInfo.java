package com.selravel.jwhelper.data;

/**
 * Reports load state; true while a load is still running.
 */
public interface LoadCtrl$LoadingInfo {
	/**
	 * 
	 * @return true if still loading
	 */
	public boolean isLoading();
}
