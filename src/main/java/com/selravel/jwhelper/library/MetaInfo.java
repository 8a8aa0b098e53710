/*
 * Declares a single accessor returning a printable name string.
 */
package com.selravel.jwhelper.library;

public interface MetaInfo {
	String getPrintableName();
}
