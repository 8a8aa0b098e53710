package com.selravel.jwhelper.core.worker;

import android.content.Context;

/**
 * Status text is built on request from a Context rather than stored.
 */
public interface TaskDesc {
	/**
	 * Describe work this object is currently doing.
	 * @return short description of current work
	 */
	String describeStatus(Context context);
}
