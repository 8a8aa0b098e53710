/*
 * Completion callback whose reaction to a finished task depends on mode. Mode 0 reports completion
 * of a DetailedLoader stage to its status listener, mode 1 records the time of a successful update
 * download, and every other mode finishes the Bible setup step of a StepBibleViewModel, either
 * saving the chosen bible or setting an error state.
 */
package com.selravel.jwhelper.core.worker;

import androidx.lifecycle.MutableLiveData;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.other.DeveloperInfoLoadTask$AppInfoDwnlTask;
import com.selravel.jwhelper.settings.AppSettingsImpl;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel$State;

import java.io.IOException;
import java.util.Objects;

public final class TaskCompletionCallback implements SimpleTask {
	/**
	 * Cast per mode to DetailedLoader, FolderMoveTask or StepBibleViewModel.
	 */
	public final Object owner;
	/**
	 * Cast per mode to TaskStage, DeveloperInfoLoadTask$AppInfoDwnlTask or
	 * IdentFactoryBible$BibleIdKeyImpl.
	 */
	public final Object task;
	public final int mode;

	public TaskCompletionCallback(Object owner, int mode, Object task) {
		this.mode = mode;
		this.owner = owner;
		this.task = task;
	}


	@Override
	public final void run(Throwable throwable) {
		final int mode = this.mode;
		final Object owner = this.owner;
		final Object task = this.task;
		switch (mode) {
			case 0:
				taskComplete((DetailedLoader) owner, (TaskStage) task, throwable);
				return;
			case 1:
				updateComplete((FolderMoveTask) owner, (DeveloperInfoLoadTask$AppInfoDwnlTask) task, throwable);
				return;
		}

		// Reached by every mode other than 0 and 1.
		if (throwable == null) {
			StepBibleViewModel fluent = (StepBibleViewModel) owner;
			MutableLiveData<StepBibleViewModel$State> liveData = fluent.stateLiveData;
			try {
				IdentFactoryBible$BibleIdKeyImpl bible = (IdentFactoryBible$BibleIdKeyImpl) task;
				fluent.tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, bible);
				fluent.onStepChange();
			} catch (IOException e) {
				// If saving the default bible fails, onStepChange is skipped and the state shows
				// an unknown error.
				liveData.setValue(StepBibleViewModel$State.UNKNOWN_ERROR);
			}
			// The bible list is reloaded whether or not saving succeeded.
			fluent.reloadBibleList();
		} else {
			// Any task failure puts the step into LOADING_FAILED without saving anything.
			final MutableLiveData<StepBibleViewModel$State> liveData = ((StepBibleViewModel) owner).stateLiveData;
			liveData.setValue(StepBibleViewModel$State.LOADING_FAILED);
		}
	}


	private static void updateComplete(FolderMoveTask owner, DeveloperInfoLoadTask$AppInfoDwnlTask task, Throwable e) {
		Objects.toString(e);
		// The check time is stored only for an error-free run whose target file exists; otherwise
		// settings stay unchanged.
		if (e == null && task.mTargetFile.exists()) {
			final AppSettingsImpl settings = (AppSettingsImpl) owner.mDestination;
			ZipUtil.getEnvInfo();
			Long now = System.currentTimeMillis();
			settings.set(AppSettings.SET_LAST_UPDATE_CHECK, now);
		}
	}

	/**
	 * Sends a complete event (type 2) whose job id is the stage's hashCode and which has no
	 * description; nothing happens when the loader has no status callback.
	 */
	private static void taskComplete(DetailedLoader owner, TaskStage task, Throwable throwable) {
		final LoadingStatusForwarder callback = owner.statusCb;
		if (callback != null) {
			// type 2: complete
			callback.onEvent(new TaskStatusInfo(task.hashCode(), null, 2));
		}
	}
}
