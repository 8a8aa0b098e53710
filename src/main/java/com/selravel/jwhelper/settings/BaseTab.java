/*
 * Base for settings tabs that share one SettingsActivity. Subclasses implement inflate, usually by
 * replacing the activity's main content area through inflateContentView. ThreadWorker runs a
 * ThreadAction: work runs in doInBackground and its result is passed to publish in
 * actionOnPostExecute.
 */
package com.selravel.jwhelper.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.R;

abstract public class BaseTab {
	public interface ThreadAction<R> {
		R work();
		void publish(R result);
	}

	public static class ThreadWorker extends CustomBaseAsyncTask<Integer, Void, Object> {
		/**
		 * The action is raw-typed, so publish receives whatever work returned as an Object.
		 */
		public final ThreadAction mAction;

		public ThreadWorker(ThreadAction action) {
			mAction = action;
		}
		@Override
		public Object doInBackground(Integer[] params) {
			return mAction.work();
		}
		@Override
		public void actionOnPostExecute(Object data) {
			mAction.publish(data);
		}
	}

	public final SettingsActivity mActivity;

	public BaseTab(SettingsActivity activity) {
		mActivity = activity;
	}

	public abstract void inflate();

	public void onClosing() {
	}


	public static ViewGroup inflateContentView(int resId, Activity activity) {
		// Clears the shared content area so only the newly inflated tab view remains. The view is
		// inflated against the parent without attaching, then added explicitly.
		ViewGroup contentView = activity.findViewById(R.id.Settings_Main_Content);
		
		contentView.removeAllViews();
	
		ViewGroup inflatedView = (ViewGroup)activity.getLayoutInflater().inflate(resId, contentView, false);
		contentView.addView(inflatedView);
		return inflatedView;
	}

	/**
	 * Looks up views in the whole activity, not only in this tab's inflated view.
	 */
	public <T extends View> T findViewById(int id) {
		return mActivity.findViewById(id);
	}

}
