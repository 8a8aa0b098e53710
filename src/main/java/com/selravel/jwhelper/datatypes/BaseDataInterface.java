/*
 * Declares two getters: an internal name string and a printable display name.
 */
package com.selravel.jwhelper.datatypes;

public interface BaseDataInterface
{
	public String getInternalNameString();
	public String getPrintableName();
}
