/*
 * Holds the create-project dialog, its title and description fields and a callback. Once the
 * dialog is shown, it gives the OK button a listener that receives this holder. The button only
 * exists after the dialog is shown, which is why this happens in onShow rather than when the
 * dialog is built.
 */
package com.selravel.jwhelper.ui.projects;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selravel.jwhelper.merged.Toolbar$4;

import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class ProjectCreateDialog$OkButtonAttacher implements DialogInterface.OnShowListener {
    /**
     * The fields are public and final so the listener created in onShow can read the dialog, both
     * edit fields and the callback from this object.
     */
    public final ProjectCreateDialog createDialog;
    public final AlertDialog dialog;
    public final EditText titleEdit;
    public final EditText descriptionEdit;
    public final ContMainView$3 callback;

    public ProjectCreateDialog$OkButtonAttacher(ProjectCreateDialog projectCreateDialog, AlertDialog alertDialog, EditText titleEdit, EditText descriptionEdit, ContMainView$3 callback) {
        this.createDialog = projectCreateDialog;
        this.dialog = alertDialog;
        this.titleEdit = titleEdit;
        this.descriptionEdit = descriptionEdit;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The OK button gets its own listener so the dialog does not close by itself on click
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new Toolbar$4(this, (byte) 10));
    }
}
