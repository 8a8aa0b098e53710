/*
 * Contract for asking whether a library item is held in cache.
 */
package com.selravel.jwhelper.library;

public interface LibAvailability {
	boolean isInCache(IdentTools.LibraryItemIdent identKey);

}
