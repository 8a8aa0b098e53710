/*
 * Dialog click listener that runs one of three actions chosen by classId. It can forward the
 * clicked index and list to a language-selected listener, delete a project through a view model,
 * or start the app-update download dialog. What target and data hold depends on classId, so both
 * are untyped and cast inside each branch.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionUpdateListener;
import com.selravel.jwhelper.ui.start.NotificationAppUpdate;

import java.io.File;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConverterManager;

public final class LanguageChooser$1 implements DialogInterface.OnClickListener {
	public final byte classId;
	public final Object data;
	public final Object target;

	public LanguageChooser$1(Object target, Object data, byte classId) {
		this.classId = classId;
		this.target = target;
		this.data = data;
	}

	/**
	 * Update-notification form: classId is fixed to 2, so clicks go to the default branch with the
	 * context as target.
	 */
	public LanguageChooser$1(NotificationAppUpdate updateNotification, Context context) {
		this.classId = 2;
		this.data = updateNotification;
		this.target = context;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Object data = this.data;
		Object target = this.target;
        switch (this.classId) {
			case 0: {
				((LanguageChooser$OnLanguageSelectedListener) target).onLanguageSelected((ArrayList) data, which);
				dialog.dismiss();
				return;
			}
			case 1: {
				ContMainView$3 itemCallback = (ContMainView$3) target;
				ProjectKeyImpl study = (ProjectKeyImpl) data;
				ConverterManager converterManager = ((ProjectsAdapter) itemCallback.target).mStudyItemActions;
				// A StorageException from the deletion is shown as a message rather than leaving
				// the click handler.
				try {
					ProjectsViewModel viewModel = (ProjectsViewModel) converterManager.iInstantConverters;
					viewModel.deleteProject(study);

				} catch (StorageException e) {
					((PrimeToolsImpl) converterManager.iDurationConverters).showMessage(e.getMessage());
				}
				return;
			}
			// Reached for any classId other than 0 or 1.
			default: {
				AppUpdateDialog updateDialog = new AppUpdateDialog((Context) target);
				VersionUpdateListener readyCb = new VersionUpdateListener(this, updateDialog, (byte) 1);
				// readyCb must be set before show, because show reports an offline state through
				// readyCb.onFailed.
				updateDialog.readyCb = readyCb;
				// The same listener also receives the dialog's dismiss event.
				updateDialog.setOnDismissListener(readyCb);
				NotificationAppUpdate notification = (NotificationAppUpdate) data;
				// The APK goes into the directory held by the notification's storage, e.g.
				// /x/files gives /x/files/jwhelper_update.apk.
				updateDialog.show(notification.info.url, ((File) notification.storage.mTypeface).getAbsolutePath() + "/jwhelper_update.apk");
				return;
			}
        }
	}
}
