/*
 * Dialog button handler that dismisses the dialog for ids 1 to 7 and leaves it open for 0 or any
 * other id.
 */
package com.selravel.jwhelper.ui;

import android.content.DialogInterface;

import com.selravel.jwhelper.ui.main.ContMainCallbacks;

public final class LanguageChooserCloseListener implements DialogInterface.OnClickListener {
    public final int classId;

    /**
     * Always selects id 4, so clicks dismiss the dialog.
     */
    public LanguageChooserCloseListener(ContMainCallbacks contMainCallbacks) {
        this.classId = 4;
    }

	private void onClickLanguageChooser(DialogInterface dialog, int which) {
	}

	private void onClickNotificationAppUpdate(DialogInterface dialog, int which) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        switch (this.classId) {
			// Breaks out without dismissing, the same as an unknown id.
			case 0:
                break;
            case 1:
				dialog.dismiss();
				break;
            case 2:
				dialog.dismiss();
				return;
            case 3:
				dialog.dismiss();
				return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
				dialog.dismiss();
				return;
            case 6:
				dialog.dismiss();
                return;
            case 7:
                dialog.dismiss();
                return;
			default:
				return;
        }
    }

	/**
	 * An id outside 1 to 7, including a negative one, gives a listener that never dismisses.
	 */
	public LanguageChooserCloseListener(int classId) {
		this.classId = classId;
	}
}
