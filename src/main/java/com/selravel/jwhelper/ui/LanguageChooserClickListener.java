/*
 * Dialog button handler whose action is chosen by classId, with two Object fields whose meaning
 * depends on that id. Id 0 hands the locale list and the clicked index to a language listener,
 * then dismisses. Id 1 deletes a project through the projects view model and shows any storage
 * error as a message. Any other id, including the 2 set by the update-notification constructor,
 * opens an AppUpdateDialog that downloads the update APK.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewUpdateCallback;
import com.selravel.jwhelper.ui.start.NotificationAppUpdate;

import java.io.File;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConverterManager;

public final class LanguageChooserClickListener implements DialogInterface.OnClickListener {
	public final int classId;
	public final Object availableLocales;
	public final Object onLanguageSelectedListener;

	public LanguageChooserClickListener(Object onLanguageSelectedListener, int i, Object availableLocales) {
		classId = i;
		this.onLanguageSelectedListener = onLanguageSelectedListener;
		this.availableLocales = availableLocales;
	}

	/**
	 * Reuses the fields: availableLocales holds the notification and onLanguageSelectedListener
	 * holds the Context.
	 */
	public LanguageChooserClickListener(NotificationAppUpdate notificationAppUpdate, Context context) {
		classId = 2;
		availableLocales = notificationAppUpdate;
		onLanguageSelectedListener = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final int classId = this.classId;
        Object availableLocales = this.availableLocales;
		Object onLanguageSelectedListener = this.onLanguageSelectedListener;
		switch (classId) {
			case 0:
				((LanguageChooser$OnLanguageSelectedListener) onLanguageSelectedListener).onLanguageSelected((ArrayList) availableLocales, which);
				dialog.dismiss();
				return;

			case 1:
				ContMainCallbacks contMainCallbacks = (ContMainCallbacks) onLanguageSelectedListener;
				ProjectKeyImpl project = (ProjectKeyImpl) availableLocales;
				ConverterManager mStudyItemActions = ((ProjectsAdapter) contMainCallbacks.owner).mStudyItemActions;
				// Throws a NullPointerException right away if the actions object is null.
				mStudyItemActions.getClass();
				try {
					((ProjectsViewModel) mStudyItemActions.iInstantConverters).deleteProject(project);
				} catch (StorageException e) {
					((PrimeToolsImpl) mStudyItemActions.iDurationConverters).showMessage(e.getMessage());
				}
				return;

			default:
				AppUpdateDialog appUpdateDialog = new AppUpdateDialog((Context) onLanguageSelectedListener);
				// One callback object serves as both the dismiss listener and the dialog's
				// readyCb.
				VersionViewUpdateCallback updateCallback = new VersionViewUpdateCallback(this, appUpdateDialog, 1);
				appUpdateDialog.setOnDismissListener(updateCallback);
				appUpdateDialog.readyCb = updateCallback;
				NotificationAppUpdate notificationAppUpdate = (NotificationAppUpdate) availableLocales;
				// Saves the download from the notification's url as jwhelper_update.apk inside the
				// directory File held by the storage field.
				appUpdateDialog.show(notificationAppUpdate.info.url, ((File) notificationAppUpdate.storage.mTypeface).getAbsolutePath() + "/jwhelper_update.apk");
				return;
		}
	}

}
