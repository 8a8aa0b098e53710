/*
 * Tracks the currently loaded study project and links it to the shortcut list and the
 * activity-wide project data. Loading stores the project, passes it to MainActivity and fills the
 * shortcut view from that project's stored shortcuts; closing clears both. Saving writes the
 * chapter shortcuts on a background task. Clicks on the study spinner's action view are sent to
 * either close or save.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.MediaData;
import com.selravel.jwhelper.studyprojects.StudyProject;

import java.io.IOException;

import xmlParsing.ReadXML;

/**
 * Contains the studyproject logic place (save and close study project).
 *
 */
public class ContentMainEnhancedPageSlider extends ContentMainPageSlider implements ExtendedSpinner.ExtendedOnItemSelectedListener {
	/**
	 * Null while no project is loaded, in which case saveStudyProject returns without doing
	 * anything.
	 */
	private MediaData mCurrentStudyProject = null;

	public ContentMainEnhancedPageSlider(Context context) {
		super(context);
	}

	public ContentMainEnhancedPageSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentMainEnhancedPageSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void loadStudyProject(MediaData projectData) {
		Debug.print("load project " + projectData);
		mCurrentStudyProject = projectData;
		MainActivity.setProjectData(projectData);
		
		try {
			// Without a shortcut view the project still becomes current, just with no shortcuts
			// shown; a file version mismatch only shows a message and leaves the project set.
			if (mShortcutView != null)
				mShortcutView.setAdapter(new BaseBookstyleShortcutAdapter(getContext(), StudyProject.getShortcuts(projectData.getInternalNameString())));
		} catch (ReadXML.FileVersionMissmatchException e) {
			MainActivity.showUiMessage("Error on study project data loading, file version error, please use latest app version " + e.getMessage());
			e.printStackTrace();
		}
	}
	public void closeStudyProject() {
		Debug.print("close project ");
		mCurrentStudyProject = null;
		MainActivity.setProjectData(null);
	}	
	public void saveStudyProject() {
		// Captured in a final local so the task saves the project that was current when saving
		// began, even if closeStudyProject clears the field meanwhile.
		final MediaData project = mCurrentStudyProject;
		if (project == null)
			return;
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					Debug.print("save studyProject data");
					StudyProject.saveShortcuts(project.getInternalNameString(), getChapterShortcuts());
				} catch (IOException e) {
					e.printStackTrace();
					// -1 marks a write failure, which onPostExecute reports on the UI thread.
					return -1;
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == -1){
					MainActivity.showUiMessage("Error on saveStudyProject to flash");
				}
			}
		};
		task.execute();
	}
	/**
	 * @return current loaded project data, or null
	 */
	public MediaData getCurrentProjectData() {
		return mCurrentStudyProject;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View clickedView, int position, long rowId, int cause) {
		if (adapterView.getId() == R.id.StudySpinnerActionView) {
			// cause 1: item was clicked
			if (cause == 1) {
				Debug.print("clicked StudySpinnerActionView " + position);
				// row ids are the resource ids of the action entries
				if (rowId == 2131230724L){
					Debug.print("close StudyProject ");
					closeStudyProject();
				} else if (rowId == 2131230723L) {
					saveStudyProject();
				}

			}
		}

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing
	}
}
