/*
 * Click handler that makes ACRA send a manual debug report when it is built with the debug
 * settings view model; when built without arguments, it ignores clicks.
 */
package com.selravel.jwhelper.ui.settings.basic;

import android.view.View;

import org.acra.ACRA;

public final class DebugReportClickListener implements View.OnClickListener {

  // 0 sends a manual debug report, other values do nothing
  private final int classId;

  /**
   * The view model argument only selects the reporting behaviour and is not stored.
   */
  public DebugReportClickListener(DebugSettingsViewModel debugSettingsViewModel) {
    classId = 0;
  }

  public DebugReportClickListener() {
    classId = 1;
  }

  @Override
  public final void onClick(View v) {
    switch (classId) {
      case 0:
        // A fresh exception is handed to the error reporter, which sends it as a report.
        ACRA.getErrorReporter().handleException(new Exception("Manual debug report"));
        return;
      default:
        return;
    }
  }

}
