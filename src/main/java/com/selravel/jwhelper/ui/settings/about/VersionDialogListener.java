/*
 * Reacts to an app update dialog being dismissed and to an update failure, with the behaviour
 * chosen by the integer passed at construction. With 0 it works through the listener object it was
 * given, reaching the settings activity and a metadata holder. With any other value, failures are
 * reported through the main activity instead. On failure, both branches show an error message, log
 * the error text and send a silent debug report.
 */
package com.selravel.jwhelper.ui.settings.about;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.AppUpdateDialog;
import com.selravel.jwhelper.ui.main.OnlineSearchClickListener;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

import com.selravel.jwhelper.merged.CloseableKt;

public final class VersionDialogListener implements DialogInterface.OnDismissListener {

  // selects the behaviour: 0 for the settings version view, other values for the update notification
  private final int classId;
  /**
   * Cast to OnlineSearchClickListener only when classId is 0; its dataStatus and eventListener
   * fields are read from there.
   */
  private final Object onlineSearchClickListener;
  private final AppUpdateDialog dialog;

  public VersionDialogListener(Object onlineSearchClickListener, AppUpdateDialog dialog, int classId) {
    this.classId = classId;
    this.onlineSearchClickListener = onlineSearchClickListener;
    this.dialog = dialog;
  }

  private void onNotificationDismiss(DialogInterface dialogInterface) {
  }

  @Override
  public final void onDismiss(DialogInterface arg0) {
    switch (classId) {
      case 0:
        ((MetadataRepo) ((OnlineSearchClickListener) onlineSearchClickListener).dataStatus).mRootNode = null;
        return;
      default:
        return;
    }
  }

  public final void onFailed(String error) {
    switch (classId) {
      case 0:
        {
          OnlineSearchClickListener listener = (OnlineSearchClickListener) onlineSearchClickListener;
          SettingsActivity tools = (SettingsActivity) listener.eventListener;
          tools
              .showUiMessage(
          ((TextView) ((MetadataRepo) listener.dataStatus).mEmojiCharArray).getContext()
              .getString(R.string.error_app_update_failed));
          Log.e("VersionView", "App update problem, " + error);
          CloseableKt.sendSilentDebugReport("App update problem, " + error, null);
          return;
        }
      default:
        // Shows the message by resource id through the main activity and logs through Debug rather
        // than Log.
        MainActivity.showUiMessage(R.string.error_app_update_failed, null);
        Debug.printError("App update problem, " + error);
        CloseableKt.sendSilentDebugReport("App update problem, " + error, null);
        return;
    }
  }

}
