/*
 * On click, this handler only drops the shared HelperRoutines.mActiveDialog reference.
 */
package com.selravel.jwhelper;

import android.content.DialogInterface;

final class HelperRoutines5 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HelperRoutines.mActiveDialog = null;
	}
}
