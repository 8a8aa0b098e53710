/*
 * A SimpleTask whose classId picks one of four completion actions on the held target, run with the
 * task's failure or with null. Case 0 dismisses a dialog, case 2 refreshes the bible info and the
 * default case signals a step change, and all three ignore the throwable. Case 1 maps the outcome
 * to a settings ready state and fires the ready callback.
 */
package com.selravel.jwhelper;

import android.app.AlertDialog;

import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.core.settings.AppSettingsLoader;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.setup.StepBaseViewModel;
import com.selravel.jwhelper.wol.DecoderWorker;

public final class MainActivityViewModel$$ExternalSyntheticLambda2 implements SimpleTask {
    /**
     * Any value other than 0, 1 or 2 takes the default branch and needs a StepBaseViewModel
     * target.
     */
    public final int classId;
    /**
     * Must have the type that the chosen case casts to, or run throws ClassCastException.
     */
    public final Object target;

    public MainActivityViewModel$$ExternalSyntheticLambda2(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void run(Throwable th) {
        Object obj = this.target;
        switch (this.classId) {
            case 0:
                ((AlertDialog) ((DecoderWorker) ((ContMainCallbacks) obj).target).threadPoolExecutor).dismiss();
                break;
            case 1:
                AppSettingsLoader appSettingsLoader = (AppSettingsLoader) obj;
                // Ready state 4 is set for IncompatibleSettingsException, 5 for any other failure
                // and 2 for success; the callback fires in all three cases.
                if (th != null) {
                    if (th instanceof IncompatibleSettingsException) {
                        appSettingsLoader.readyState = 4;
                    } else {
                        appSettingsLoader.readyState = 5;
                    }
                } else {
                    appSettingsLoader.readyState = 2;
                }
                appSettingsLoader.fireReadyCb(true);
                break;
            case 2:
                ((BibleSettingsViewModel) obj).updateBibleInfo();
                break;
            default:
                ((StepBaseViewModel) obj).onStepChange();
                break;
        }
    }
}
