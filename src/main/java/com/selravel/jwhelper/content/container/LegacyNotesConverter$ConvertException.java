/*
 * Checked exception that wraps the cause of a failed legacy notes conversion.
 */
package com.selravel.jwhelper.content.container;

public final class LegacyNotesConverter$ConvertException extends Exception {
	public LegacyNotesConverter$ConvertException(Throwable throwable) {
		super(throwable);
	}
}
