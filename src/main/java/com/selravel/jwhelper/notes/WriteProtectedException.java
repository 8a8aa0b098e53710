package com.selravel.jwhelper.notes;

/**
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
public final class WriteProtectedException extends Exception {

	public WriteProtectedException() {
	}
}
