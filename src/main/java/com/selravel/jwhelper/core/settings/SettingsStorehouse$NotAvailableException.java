/*
 * IOException subclass that only passes its message to the IOException constructor.
 */
package com.selravel.jwhelper.core.settings;

import java.io.IOException;

public final class SettingsStorehouse$NotAvailableException extends IOException
{

	public SettingsStorehouse$NotAvailableException(String message)
	{
		super(message);
	}
}
