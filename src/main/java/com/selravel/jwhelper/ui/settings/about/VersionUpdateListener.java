/*
 * Dismiss and failure handler for an AppUpdateDialog whose behaviour is chosen by kind. Kind 0
 * serves the settings about page: owner is cast to ParagraphItemAdapter$2, whose dataStatus is a
 * ConverterManager and whose eventListener is the settings activity. Other kinds report through
 * MainActivity's static message method. On dismiss only kind 0 acts, clearing the
 * ConverterManager's iDurationConverters field; other kinds do nothing.
 */
package com.selravel.jwhelper.ui.settings.about;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.AppUpdateDialog;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$2;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ConverterManager;

public final class VersionUpdateListener implements DialogInterface.OnDismissListener {
    public final Object owner;
    public final AppUpdateDialog dialog;
    /**
     * Selects the owner's type: 0 for the settings about page, any other value for the
     * MainActivity path.
     */
    public final byte kind;

    public VersionUpdateListener(Object owner, AppUpdateDialog dialog, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Every kind shows the failure to the user (kind 0 through the settings activity), logs the
     * message and sends a silent debug report with the same text. Only the log tag differs.
     */
    public final void onFailed(String message) {
        String errorMsg;
        switch (kind) {
            case 0:
                ParagraphItemAdapter$2 ownerItem = (ParagraphItemAdapter$2) owner;
                // The message text is resolved from the context of the view held in the manager's
                // iPartialConverters field.
                errorMsg = ((TextView) ((ConverterManager) ownerItem.dataStatus).iPartialConverters).getContext().getString(R.string.error_app_update_failed);
                ((SettingsActivity) ownerItem.eventListener).showUiMessage(errorMsg);
                Log.e("VersionView", "App update problem, " + message);
                ConfigUtils.sendSilentDebugReport("App update problem, " + message, null);
                break;
            default:
                MainActivity.showUiMessage(R.string.error_app_update_failed, null);
                Log.e("NotificationAppUpdate", "App update problem, " + message);
                ConfigUtils.sendSilentDebugReport("App update problem, " + message, null);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            // Clears the reference the ConverterManager keeps in iDurationConverters once the
            // dialog closes.
            case 0:
                ((ConverterManager) ((ParagraphItemAdapter$2) owner).dataStatus).iDurationConverters = null;
                break;
            default:

        }


    }
}
