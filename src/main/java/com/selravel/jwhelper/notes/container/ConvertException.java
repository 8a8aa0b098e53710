package com.selravel.jwhelper.notes.container;

/**
 * Exception to describe that something with Legacy Notes migration did wrong.
 */
public final class ConvertException extends Exception {
	
	/**
	 * Wraps the parse or I/O failure that stopped a legacy conversion.
	 */
	public ConvertException(Throwable cause) {
		super(cause);
	}
}
