/*
 * Process-wide registry of running jobs and their status messages, with listeners told after each
 * change. updateJobStatusString creates a job on first use and then updates its message, and
 * finishJob removes it.
 */
package com.selravel.jwhelper.ui;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of running jobs and their status messages for the UI
 *
 */
public class LoadingStatusView {
	public static LoadingStatusView instance = null;
	public final List< JobData > mJobList =
			Collections.synchronizedList(new ArrayList< JobData >());
	public ArrayList<StatusUpdateListener> mListeners = new ArrayList<>();


	public static LoadingStatusView getInstance() {
		if (instance == null) {
			instance = new LoadingStatusView();
		}
		return instance;
	}
	
	public void finishJob(int jobId) {
		for (Iterator< JobData > iterator = mJobList.iterator(); iterator.hasNext(); ) {
			JobData job = iterator.next();
			if (job.jobId == jobId) {
				iterator.remove();
				mJobList.size();
			}
		}
		notifyListeners();
	}

	public final void notifyListeners() {
		// Listeners receive null instead of an empty list when no jobs remain.
		List<JobData> jobData = mJobList.size() > 0 ? mJobList : null;
		for (StatusUpdateListener listener : mListeners) {
			listener.onUpdate(jobData);
		}
	}

	public void updateJobStatusString(int jobId, int stringResId, String... params) {
		JobData job = null;
		for (int i = 0; i < mJobList.size(); i++) {
			if (mJobList.get(i).jobId == jobId) {
				job = mJobList.get(i);
				break;
			}
		}
		// A new job notifies listeners once on insertion and again after its message is set.
		if (job == null) {
			job = new JobData(jobId);
			mJobList.add(job);
			notifyListeners();
		}
		job.msg = params;
		job.stringResId = stringResId;
		notifyListeners();
	}

	public interface StatusUpdateListener {
		void onUpdate(List<JobData> jobData);
	}

	public static class JobData {
		public JobData(int jobId) {
			this.jobId = jobId;
		}
		public int jobId;
		public int stringResId = -1;
		public String[] msg;

		public String getMessage(Resources res) {
			// A resource id formats the message with msg as arguments. Without one, the first raw
			// string is used, so stringResId -1 with {"Loading"} yields "Loading". With neither,
			// the result is "".
			if (stringResId != -1) {
				return res.getString(stringResId, (Object[]) msg);
			}
			if (msg != null && msg.length > 0) {
				return msg[0];
			}
			return "";
		}
	}
}
