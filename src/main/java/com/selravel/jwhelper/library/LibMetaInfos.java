/*
 * Empty marker interface for library meta information, declaring no methods.
 */
package com.selravel.jwhelper.library;

public interface LibMetaInfos {
	
}
