/*
 * Checked exception that carries only an error message.
 */
package com.selravel.jwhelper;

public final class MainActivityViewModel$FailedException extends Exception {

	public MainActivityViewModel$FailedException(String errorMsg) {
		super(errorMsg);
	}
}
