/*
 * Dialog button listener whose classId picks the action: ids 1 to 7 dismiss the dialog, while 0
 * and any other id leave it open.
 */
package com.selravel.jwhelper.ui;

import android.content.DialogInterface;

import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class LanguageChooser$DismissButtonListener implements DialogInterface.OnClickListener {
	public final byte classId;

	public LanguageChooser$DismissButtonListener(byte classId) {
		this.classId = classId;
	}

	public LanguageChooser$DismissButtonListener(ContMainView$3 view) {
		// The view is not stored, and this listener always gets id 4, so its clicks dismiss the
		// dialog.
		this.classId = 4;
    }


	private void onClick$com$selravel$jwhelper$ui$start$NotificationAppUpdate$2(
			DialogInterface dialog, int which) {
	}

	private void onClick$com$selravel$jwhelper$ui$LanguageChooser$2(
			DialogInterface dialog, int which) {
	}

	public final void onClick(DialogInterface dialog, int which) {
        switch (this.classId) {
            // Id 0 returns without touching the dialog, like the default branch.
            case 0:
                return;
            case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				dialog.dismiss();
                return;
            case 1:
				dialog.dismiss();
                return;
            default:
                return;
        }
	}
}
