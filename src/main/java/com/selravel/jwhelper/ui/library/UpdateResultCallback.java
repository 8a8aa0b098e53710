/*
 * Reports a background task's outcome as a user message, worded by the task kind fixed at
 * construction. Kind 0 reports library update success or failure. Any other kind reports only
 * Bible loading failures and stays silent on success.
 */
package com.selravel.jwhelper.ui.library;

import com.selravel.jwhelper.core.worker.tasks.SimpleTask;

final class UpdateResultCallback implements SimpleTask {
    private final LibraryViewModel model;
    private final int taskKind;

    // 0: library update result, otherwise bible loading result
    UpdateResultCallback(LibraryViewModel model, int taskKind) {
        this.taskKind = taskKind;
        this.model = model;
    }

    @Override
    public void run(Throwable e) {
        // A null throwable means the task succeeded.
        switch (taskKind) {
            case 0:
                if (e != null) {
                    LibraryViewModel.showMessage("Error during library update " + e);
                } else {
                    LibraryViewModel.showMessage("Library updated.");
                }
                break;
            // Every nonzero kind, such as 1 or -1, lands here.
            default:
                if (e != null) {
                    LibraryViewModel.showMessage("Error during bible loading update " + e);
                }
        }
    }
}
