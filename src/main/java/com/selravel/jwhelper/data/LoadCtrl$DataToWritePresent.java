package com.selravel.jwhelper.data;

/**
 * Polled to tell whether changed data is waiting to be written.
 */
public interface LoadCtrl$DataToWritePresent {
	/**
	 * 
	 * @return false if there are no data changes available
	 */
	public boolean isDataPresent();
}
