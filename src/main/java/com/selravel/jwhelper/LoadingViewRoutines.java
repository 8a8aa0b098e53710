/*
 * Tracks running background jobs in a shared static list and sets MainActivity's loading flag,
 * refreshing its action bar on each change. addJob appends a job and shows the indicator;
 * finishJob removes every entry with that id and hides it once the list is empty.
 */
package com.selravel.jwhelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingViewRoutines {
	/**
	 * Each single call on the list is synchronized.
	 */
	public static List<JobData> jobList = Collections.synchronizedList(new ArrayList<JobData>());

	public static void addJob(Integer JobId) {
		jobList.add(new JobData(JobId));
		MainActivity.LoadingViewVisible = true;
		MainActivity.updateActionBar();
		Debug.print("addJob "+JobId+" ");
	}
	public static void updateJobStatusString(Integer JobId, String StatusText) {
		for(int i=0; i<jobList.size(); i++) {
			Debug.print("updateStatus "+JobId+ " " + jobList.get(i).currentStatusString);
			// Ids are compared by value, so every entry with a matching id is updated.
			if(jobList.get(i).JobId.intValue() == JobId.intValue()) {
				// Status text is capped at 30 characters: a 45-character text keeps its first 30.
				if(StatusText.length() > 30) {
					StatusText = StatusText.substring(0,30);
				}
				jobList.get(i).currentStatusString = StatusText;
			}
		}
		MainActivity.updateActionBar();
	}
	public static String getJobStatusString(Integer indexItemInt) {
		String result = "";
		// The argument is a position in the list, not a job id; a position past the end yields an
		// empty string.
		if(jobList.size() > indexItemInt) {
			Debug.print("JobIndex "+jobList.get(indexItemInt).JobId+" " );
			result = jobList.get(indexItemInt).currentStatusString;
		}
		return result;
	}
	public static void finishJob(Integer JobId) {
		for(int i=0; i<jobList.size(); i++) {
			if(jobList.get(i).JobId.intValue() == JobId.intValue()) {
				// The post-decrement makes the loop check the entry that shifts into slot i, so
				// duplicate ids are all removed.
				jobList.remove(i--);
				Debug.print("Job finished, remaining jobs: " + jobList.size());
			}
		}
		if(jobList.size() == 0) {
			MainActivity.LoadingViewVisible = false;
		}
		MainActivity.updateActionBar();
	}

	protected static class JobData {
		JobData(Integer JobId) {
			this.JobId = JobId;
		}

		Integer JobId;
		String currentStatusString = "";
	}
}
