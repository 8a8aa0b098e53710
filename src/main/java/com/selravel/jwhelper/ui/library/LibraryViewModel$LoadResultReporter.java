/*
 * Completion callback for a background task that turns the result into a message. Mode 0 reports a
 * library update: the error when one occurred, otherwise a success message. Any other mode reports
 * only errors of bible loading and stays silent on success.
 */
package com.selravel.jwhelper.ui.library;

import com.selravel.jwhelper.core.worker.tasks.SimpleTask;

public final /* synthetic */ class LibraryViewModel$LoadResultReporter implements SimpleTask {
    public final /* synthetic */ byte mode;
    public final /* synthetic */ LibraryViewModel model;

    public /* synthetic */ LibraryViewModel$LoadResultReporter(LibraryViewModel libraryViewModel, byte mode) {
        this.mode = mode;
        this.model = libraryViewModel;
    }

    @Override // com.selravel.jwhelper.core.worker.tasks.SimpleTask
    public final void run(Throwable th) {
        LibraryViewModel libraryViewModel = this.model;
        // Throws NullPointerException when no view model was given.
        libraryViewModel.getClass();
        switch (this.mode) {
            case 0:
                if (th != null) {
                    LibraryViewModel.showMessage("Error during library update " + th);
                    return;
                }
                LibraryViewModel.showMessage("Library updated.");
                return;
            default:
                if (th != null) {
                    LibraryViewModel.showMessage("Error during bible loading update " + th);
                    return;
                }
                // A successful bible load shows no message.
                return;
        }
    }
}
