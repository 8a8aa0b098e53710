/*
 * Builds and immediately shows the dialog for creating a project, with caption and description
 * fields and a warning text view. Constructing the object is enough to display it. The OK click is
 * handled by the listener that ProjectCreateDialog$OkButtonAttacher installs on show, which
 * receives both edit fields, this builder and the callback.
 */
package com.selravel.jwhelper.ui.projects;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class ProjectCreateDialog extends AlertDialog.Builder {

    /**
     * Reachable by the OK handler through the builder instance passed to it.
     */
    public final TextView mWarnText;

    public ProjectCreateDialog(Context context, ContMainView$3 callback) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.study_project_create_dialog, null);
        EditText titleEdit = view.findViewById(R.id.project_create_caption_edit);
        EditText descriptionEdit = view.findViewById(R.id.project_create_desc_edit);
        mWarnText = view.findViewById(R.id.project_create_warn_text);
        // No listener is passed here. AlertDialog has no button to attach to until it is shown, so
        // the click handler is attached in ProjectCreateDialog$OkButtonAttacher.
        setPositiveButton(R.string.dialogbutton_ok, null);
        setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener((byte) 3));
        setView(view);
        // create() runs after setView so the inflated layout is part of the dialog, and the show
        // listener is set before show() so it fires on this first display.
        AlertDialog dialog = create();
        dialog.setOnShowListener(new ProjectCreateDialog$OkButtonAttacher(this, dialog, titleEdit, descriptionEdit, callback));
        dialog.show();
    }

}
