/*
 * Dialog button listener that simply dismisses its dialog; the Projects argument is not used.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(Projects projects) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
