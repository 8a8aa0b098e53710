/*
 * Saves the debug-mode checkbox state to setting 111 and enables the debug-report button to match.
 */
package com.selravel.jwhelper.settings;

import android.widget.Button;
import android.widget.CompoundButton;

import com.selravel.jwhelper.AppSettingsRoutines;

public class DebugModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final Button debugReportButton;

   public DebugModeCheckedListener(TabBasic tabBasic, Button btnSendDebugReport) {
      debugReportButton = btnSendDebugReport;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      AppSettingsRoutines settingsRoutines = AppSettingsRoutines.getInstance();
      settingsRoutines.set(111, isChecked);
      // The value is read back from settings rather than taken from isChecked, so the button
      // follows what was stored.
      debugReportButton.setEnabled(settingsRoutines.getBoolean(111));
   }
}
