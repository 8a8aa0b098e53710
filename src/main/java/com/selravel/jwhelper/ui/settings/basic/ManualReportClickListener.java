/*
 * Sends a manual exception report through ACRA's error reporter when built with a
 * DebugSettingsViewModel; the no-argument form does nothing on click.
 */
package com.selravel.jwhelper.ui.settings.basic;

import android.view.View;

import org.acra.ACRA;

public final class ManualReportClickListener implements View.OnClickListener {

    // 0: send a manual debug report, 1: do nothing on click
    public final byte classId;

    public ManualReportClickListener() {
        classId = 1;
    }

    public ManualReportClickListener(DebugSettingsViewModel model) {
        classId = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
        case 0:
            // A new Exception is created only to carry the message; handleException reports it
            // without throwing it.
            ACRA.getErrorReporter().handleException(new Exception("Manual debug report"));
            return;
        default:
            return;
        }
    }
}
