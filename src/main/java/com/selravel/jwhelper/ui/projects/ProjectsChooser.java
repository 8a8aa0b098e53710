/*
 * Builds, without showing, a dialog that lists projects in a vertical RecyclerView, with a create
 * button and a cancel button. The adapter is not set here; ProjectsController$1 later reads it
 * from mListView as a ProjectsAdapter, so one has to be attached before project lists arrive.
 * Showing the dialog is left to whoever holds mDialog.
 */
package com.selravel.jwhelper.ui.projects;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;

import com.selravel.jwhelper.merged.ConverterManager;

public final class ProjectsChooser {
    public final AlertDialog mDialog;
    public final RecyclerView mListView;
    public ConverterManager mListener;

    public ProjectsChooser(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener((byte) 6));
        AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.study_project_chooser_dialog, null);
        // The view is set on the created dialog rather than the builder; AlertDialog accepts this
        // as long as it happens before show().
        dialog.setView(view);
        RecyclerView recyclerView = view.findViewById(R.id.study_projects_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.mDialog = dialog;
        this.mListView = recyclerView;
        view.<Button>findViewById(R.id.dialogSP_btn_create).setOnClickListener(new StepStorageView$2(this, this.mDialog, (byte) 7));
    }
}
