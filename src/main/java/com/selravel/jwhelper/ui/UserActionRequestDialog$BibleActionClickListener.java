/*
 * Carries out the Bible action the user confirmed in a dialog, as stored in the pending action.
 * Action 1 starts loading the target Bible through the Wol factory held by the tools, and once the
 * load finishes a callback runs on the main thread with the content view. Action 2 saves the
 * target Bible as the default Bible setting, then dismisses the alert dialog reached through the
 * view's target. A null pending action, or any other action code, leaves everything unchanged.
 */
package com.selravel.jwhelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.selravel.jwhelper.MainActivityViewModel;
import com.selravel.jwhelper.MainActivityViewModel$$ExternalSyntheticLambda2;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.states.PendingBibleAction;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.WolException;

public final class UserActionRequestDialog$BibleActionClickListener implements DialogInterface.OnClickListener {
    public final HlPreview preview;
    public final MainActivityViewModel model;
    public final PendingBibleAction pendingAction;

    public UserActionRequestDialog$BibleActionClickListener(HlPreview preview, MainActivityViewModel model, PendingBibleAction pendingAction) {
        this.preview =  preview;
        this.model = model;
        this.pendingAction = pendingAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The view and the tools are read on every click, even when there is no pending action to
        // use them.
        ContMainView$3 view = (ContMainView$3)preview.viewWithPreviewHl;
        PrimeToolsImpl tools = model.tools;
        if (pendingAction != null) {
            BibleIdKey bible = pendingAction.targetBibleKey;
            switch (pendingAction.action) {
                case 1:
                    Log.i("MainActivityViewModel", "Starting bible download (" + bible + ")");
                    // Only starting the load can throw here; failures after the load has begun do
                    // not come back to this catch.
                    try {
                        ((PrimeToolsImpl) tools.mWolFactory).load(bible)
                                .thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(view, (byte) 0));
                    } catch (WolException e) {
                        // The message shows the raw key of the Bible, so this cast expects the key
                        // to be an IdentFactoryBible$BibleIdKeyImpl.
                        tools.showMessage("Error loading " + ((IdentFactoryBible$BibleIdKeyImpl) bible).mBibleKey + "!");
                    }
                    break;
                case 2:
                    Log.i("MainActivityViewModel", "Changing default bible to (" + bible + ")");
                    // The new default is stored before the dialog closes, so the setting is saved
                    // even if the dismiss fails.
                    tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, bible);
                    ((AlertDialog) ((HlPreview)view.target).removeSpan).dismiss();
                    break;
            }
        }
    }
}
