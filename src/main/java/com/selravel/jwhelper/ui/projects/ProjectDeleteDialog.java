/*
 * A plain AlertDialog.Builder subtype whose constructor only passes the context to the base
 * builder.
 */
package com.selravel.jwhelper.ui.projects;

import android.app.AlertDialog;
import android.content.Context;

public final class ProjectDeleteDialog extends AlertDialog.Builder {

    public ProjectDeleteDialog(Context context) {
        super(context);
    }
}
