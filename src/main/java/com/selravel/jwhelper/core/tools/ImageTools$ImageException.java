/*
 * Checked exception that wraps the underlying cause of an image handling failure.
 */
package com.selravel.jwhelper.core.tools;

public final class ImageTools$ImageException extends Exception {
	public ImageTools$ImageException(Throwable cause) {
		super(cause);
	}
}
