/*
 * Checked exception reporting that no item creator exists for a tag.
 */
package com.selravel.jwhelper.data;

public final class UnimplementedTagException extends Exception {
	public UnimplementedTagException(String tag) {
		super("You must implement item creator for tag "+tag);
	}
}
