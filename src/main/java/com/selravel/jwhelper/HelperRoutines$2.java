/*
 * Dialog button handler that clears HelperRoutines.mActiveDialog and then sets the "local_default"
 * flag on the bible storage for the stored key and locale.
 */
package com.selravel.jwhelper;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.io.IOException;
import java.util.Locale;

final class HelperRoutines2 implements DialogInterface.OnClickListener {
	public final String wolDefault;
	public final Locale locale;

    public HelperRoutines2(String str, Locale locale) {
        this.wolDefault = str;
        this.locale = locale;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HelperRoutines.mActiveDialog = null;
		try {
			StorageInfoFactory.getStorageBible(this.wolDefault, this.locale).setDefaultBibleFlag("local_default");
		} catch (IOException e) {
			MainActivity.showUiMessage("Error on setting default bible!", Toast.LENGTH_LONG);
		}
	}
}
