/*
 * Carries out a pending Bible action when a dialog button is clicked. Action code 1 starts an
 * asynchronous load of the target Bible and passes the result to the main-screen callbacks on the
 * main thread. Code 2 saves the target as the default Bible and dismisses a dialog. A null pending
 * action, or any other code, leaves the click with no effect.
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
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.states.PendingBibleAction;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.tasks.WolLoaderFactory;

public final class UserActionDialogClickListener implements DialogInterface.OnClickListener {
    public final DecoderWorker worker;
    public final MainActivityViewModel model;
    public final PendingBibleAction pendingAction;

    public UserActionDialogClickListener(DecoderWorker worker, MainActivityViewModel model, PendingBibleAction pendingAction) {
        this.worker = worker;
        this.model = model;
        this.pendingAction = pendingAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The callbacks are read from the worker's futures field and cast, so that field must hold
        // ContMainCallbacks. Both branches use them: the load result goes to them, and the dialog
        // to dismiss is reached through them.
        ContMainCallbacks contMainCallbacks = (ContMainCallbacks) worker.futures;
        PrimeToolsImpl primeTools = model.tools;
        PendingBibleAction pendingAction = this.pendingAction;
        // The button index i is never read, so every button of the dialog runs the same action.
        if (pendingAction != null) {
            BibleIdKey targetBibleKey = pendingAction.targetBibleKey;
            int action = pendingAction.action;
            if (action == 1) {
                Log.i("MainActivityViewModel", "Starting bible download (" + targetBibleKey + ")");
                // If load throws WolException, no result callback is attached and the user only
                // gets an error message naming the Bible key.
                try {
                    ((WolLoaderFactory) primeTools.mWolFactory).load(targetBibleKey)
                                            .thenOnMainThread(
                                                    new MainActivityViewModel$$ExternalSyntheticLambda2(contMainCallbacks, 0));
                    return;
                } catch (WolException e) {
                    primeTools.showMessage("Error loading " + ((IdentFactoryBible$BibleIdKeyImpl) targetBibleKey).mBibleKey + "!");
                    return;
                }
            }
            if (action == 2) {
                Log.i("MainActivityViewModel", "Changing default bible to (" + targetBibleKey + ")");
                // This stores the target key under the local default-Bible setting, then closes
                // the AlertDialog held by the callbacks' worker.
                primeTools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, targetBibleKey);
                ((AlertDialog) ((DecoderWorker) contMainCallbacks.worker).threadPoolExecutor).dismiss();
            }
        }
    }
}
