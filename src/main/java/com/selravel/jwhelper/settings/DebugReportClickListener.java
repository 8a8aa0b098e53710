/*
 * Sends a manual debug report through ACRA's error reporter by handing it a freshly created
 * exception when the button is clicked.
 */
package com.selravel.jwhelper.settings;

import android.app.AlertDialog;
import android.view.View;

import com.selravel.jwhelper.HelperRoutines;

import org.acra.ACRA;

public class DebugReportClickListener implements View.OnClickListener {
   public DebugReportClickListener(TabBasic tabBasic) {
   }

   @Override
   public void onClick(View v) {
      AlertDialog activeDialog = HelperRoutines.mActiveDialog;
      ACRA.getErrorReporter().handleException(new Exception("Manual debug report"));
   }
}
