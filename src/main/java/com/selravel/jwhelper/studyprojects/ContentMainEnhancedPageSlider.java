/*
 * Extends the book page slider with study project handling: loading a project (after an autosave
 * check), closing it, saving it and switching edit mode, driven by an actions spinner whose
 * adapter also holds the edit-mode flag. Loading a different project closes the open one first,
 * and both closing and leaving edit mode first ask listeners to save, then ask the user when the
 * unsaved flag is set. Saving runs off the UI thread, writes shortcuts and the current
 * publication, then copies the autosave folder over the project folder. Registered
 * StudyProjectsListener objects hear of loads, closes, edit-mode changes and save requests, and a
 * Bundle holding a State keeps the view state across recreation.
 */
package com.selravel.jwhelper.studyprojects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.bookstyleView.ContentMainPageSlider;
import com.selravel.jwhelper.bookstyleView.views.ShortcutView;
import com.selravel.jwhelper.datatypes.MediaData;
import com.selravel.jwhelper.studyprojects.StudyProject.StudyProjectMediaData;

import java.io.IOException;
import java.util.ArrayList;

import xmlParsing.ReadXML;

/**
 * Acts as the listener for the actions spinner, as the data source for study project listeners,
 * and as the callback that marks project data as changed.
 */
public class ContentMainEnhancedPageSlider extends ContentMainPageSlider implements ExtendedSpinner.ExtendedOnItemSelectedListener, StudyProjectsListener.StudyProjectDataPicker, StudyProject.DataChangedNotifier {
    /**
     * Holds the slider's saved state plus the open project, the unsaved flag and the edit mode, so
     * they can be restored after the view is recreated.
     */
    public static class State extends BaseSavedState {
        /**
         * Bundle key under which onSaveInstanceState stores this State and onRestoreInstanceState
         * looks it up.
         */
        protected final static String STATE = "ContentMainEnhancedSliderState.STATE";
        private StudyProjectMediaData mProjectData;
        private boolean mUnsavedData;
        private boolean mEditMode;

        public State(final Parcelable superState, StudyProjectMediaData projectData, boolean unsavedData, boolean editMode) {
            super(superState);
            mProjectData = projectData;
            mUnsavedData = unsavedData;
            mEditMode = editMode;
        }
        public StudyProjectMediaData getProjectData() {
            return mProjectData;
        }
        public boolean isEditMode() {
            return mEditMode;
        }
        public boolean isUnsavedDataPresent() {
            return mUnsavedData;
        }

        /**
         * Only the superclass part travels through a Parcel, so a State rebuilt here carries no
         * project, a cleared unsaved flag and edit mode off; onRestoreInstanceState then skips
         * project setup because the project is null.
         */
        public State(Parcel source) {
            super(source);
            Debug.print("ContentMainEnhancedSliderState State(Parcel source) " + source);
            mProjectData = null;
            mUnsavedData = false;
            mEditMode = false;
            Debug.print("ContentMainEnhancedSliderState State(Parcel source) end");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Debug.print("ContentMainEnhancedSliderState writeToParcel(Parcel dest, int flags)");
            super.writeToParcel(dest, flags);
        }

        /**
         * Used by the Parcelable framework to rebuild State objects and arrays; every instance it
         * creates goes through the Parcel constructor above.
         */
        public static Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                Debug.print("ContentMainEnhancedSliderState createFromParcel " + in);
                Debug.print("ContentMainEnhancedSliderState classloader " + in.getClass().getClassLoader());
                State mine = new State(in);
                Debug.print("ContentMainEnhancedSliderState createdFromParcel " + mine);
                return mine;
            }

            @Override
            public State[] newArray(int size) {
                Debug.print("ContentMainEnhancedSliderState newArray(int size)");
                return new State[size];
            }
        };
    }
	/**
	 * Project currently open in this slider, or null; isProjectLoaded, getStudyProjectData and
	 * getCurrentProjectData all read it.
	 */
	private StudyProjectMediaData mCurrentStudyProject = null;
	/**
	 * Set by projectDataChanged, by loading a book in edit mode and when a failed save is rolled
	 * back; cleared by a save or by discarding changes.
	 */
	private boolean mUnsavedData = false;
	/**
	 * Static, so one spinner and its adapter (and with it the edit-mode flag) are shared by every
	 * instance of this class.
	 */
	private static ExtendedSpinner mStudyProjectsSpinner;
	/**
	 * Receivers of load, close, edit-mode and save-now events; the list may hold the same listener
	 * twice.
	 */
	ArrayList<StudyProjectsListener> mStudyProjectsListener = new ArrayList<>();

    public ContentMainEnhancedPageSlider(Context context) {
        super(context);
    }
    public ContentMainEnhancedPageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ContentMainEnhancedPageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadBook(Object bookLinkItem, boolean forceOpenInMain) {
        super.loadBook(bookLinkItem, forceOpenInMain);
        if (isEditMode()) {
            setUnsavedDataFlag(true);
        }
    }

    /**
     * The adapter of a previously set spinner is moved to the new spinner, so project actions and
     * edit mode carry over when the spinner view is replaced.
     */
    public void setActionsSpinner(ExtendedSpinner studyProjectsActionsSpinner) {
        SpinnerAdapter olaAdapter = null;
        if (mStudyProjectsSpinner != null) {
            olaAdapter = mStudyProjectsSpinner.getAdapter();
        }
        mStudyProjectsSpinner = studyProjectsActionsSpinner;
        if (olaAdapter != null) {
            mStudyProjectsSpinner.setAdapter(olaAdapter);
        }
        mStudyProjectsSpinner = studyProjectsActionsSpinner;
        mStudyProjectsSpinner.setExtendedOnItemSelectedListener(this);
    }

    /**
     * With a project, the adapter is created on the first call and refreshed on later ones; with
     * null, the existing adapter is cleared. Nothing happens while no spinner is set.
     */
    protected void initActionsSpinner(MediaData projectData) {
        if (mStudyProjectsSpinner != null) {
            if (projectData != null) {
                Debug.print("create StudyProjectsActionsAdapter");
                // create the adapter once, afterwards only update its data
                if (mStudyProjectsSpinner.getAdapter() == null) {
                    StudyProjectsActionsAdapter adapter = new StudyProjectsActionsAdapter(getContext(), projectData);
                    mStudyProjectsSpinner.setAdapter(adapter);
                }
                else {
                    ((StudyProjectsActionsAdapter)mStudyProjectsSpinner.getAdapter()).modifyAdapter(projectData);
                }
            }
            else {
                ((StudyProjectsActionsAdapter)mStudyProjectsSpinner.getAdapter()).clearAdapter();
            }
        }
    }
    
    /**
     * If the same project, compared by internal name, is already open, only a message is shown. If
     * a different project is open, it is closed first and startNew runs after that close finishes;
     * with nothing open, startNew runs at once.
     */
    public void loadStudyProject(final StudyProjectMediaData projectData, final boolean startWithEditMode) {
    	Debug.print("load study project " + projectData.getInternalNameString() + " last: " + getStudyProjectData());

        Runnable startNew = new Runnable() {
            @Override
            public void run() {
                String projectIntName = projectData.getInternalNameString();
                // The autosave copy lives beside the project folder in the locale's study project
                // base directory, under the name StudyProject derives from the internal name.
                String autoSavePath = ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(projectData.getLocale()) + "/" +
                        StudyProject.getAutoSaveProjectName(projectIntName);
                if (ReaderWriterRoutines.fileExists(autoSavePath)) {
                    // autoSave was found -> ask what to load
                    new StudyProject.ProjectHandleAutosaveDialog(getContext(), projectData, autoSavePath, null);
                } else {
                    loadStudyProjectContent(projectData, startWithEditMode);
                }
            }
        };

        StudyProjectMediaData oldStudyProject = getStudyProjectData();
        if (oldStudyProject != null) {
            if (oldStudyProject.getInternalNameString().equals(projectData.getInternalNameString())) {
                MainActivity.showUiMessage("Is already loaded!");
            } else {
                closeStudyProject(oldStudyProject, startNew);
            }
        }
        else {
            startNew.run();
        }
    }

    /**
     * Sets the project as current, loads its active publication into the main view, then installs
     * the project's note type and notifies listeners. Edit mode is switched only when a shortcut
     * view exists.
     */
    public void loadStudyProjectContent(StudyProjectMediaData projectData, boolean startWithEditMode) {
        Debug.print("load project " + projectData);
        setStudyProjectData(projectData);
        ShortcutView shortcutView = MainActivity.getShortcutView();
        if (shortcutView != null) {
            Debug.printError("Todo shortcutView for studyprojects");
            switchEditMode(startWithEditMode);
        }
        try {
            // A version mismatch in the project file is only reported to the user; the project
            // still counts as loaded and listeners are still notified below.
            BookLink activePub = StudyProject.loadActivePublication(projectData);
            Debug.print("set active publication " + activePub);
            if (activePub != null) {
                loadBook(activePub, true);
            }
        } catch (ReadXML.FileVersionMissmatchException e) {
            MainActivity.showUiMessage("Error on study project data loading, file version error, please use latest app version " + e.getMessage());
            e.printStackTrace();
        }
        Resources res = getContext().getResources();
        MainActivity.showUiMessage(res.getString(R.string.SP_label_studyproject) + " " + res.getString(R.string.label_writeprotected));
        notifyStudyProjectLoaded(projectData);
    }
    
    /**
     * Keeps the actions spinner's adapter in step with the current project.
     */
    protected void setStudyProjectData(StudyProjectMediaData projectData) {
    	mCurrentStudyProject = projectData;
        initActionsSpinner(projectData);
    }
    
    /**
     * Closing waits until checkUnsavedData has run its continuation, so choosing cancel in the
     * unsaved-data dialog leaves the project open and runAfterClosed never runs.
     */
    public void closeStudyProject(final StudyProjectMediaData project2Close, final Runnable runAfterClosed) {
        Debug.print("close project, unsaved data:" + mUnsavedData);

        checkUnsavedData(project2Close, new Runnable() {
            @Override
            public void run() {
                // Compares by reference, so the current project is cleared only when the very same
                // object is being closed; listeners are told of the close either way.
                if (mCurrentStudyProject == project2Close) {
                    mCurrentStudyProject = null;
                    initActionsSpinner(null); // clears only when the active project is closed
                    switchEditMode(true);
                }
                if (mStudyProjectsListener != null) {
                    for (final StudyProjectsListener listener : mStudyProjectsListener) {
                        listener.onStudyProjectClosed(project2Close);
                    }
                }
                // Undoes what notifyStudyProjectLoaded added: the project's notes are removed from
                // the needed data, visible pages are refreshed, and highlighting returns to the
                // default note type.
                mNeededData.removeNeededDataStudyProjectNotes();
                notifyVisibleChildsDataSetChanged();
                MainActivity.getHighlightStyles().changeMode(UserNoteList.NOTE_TYPE_DEFAULT);
                if (runAfterClosed != null) {
                    runAfterClosed.run();
                }
            }
        });
    }

    /**
     * Asks every listener to write its pending data; checkUnsavedData calls this on a background
     * thread.
     */
    protected void triggerSaveDataOnListeners() {
        if (mStudyProjectsListener != null) {
            for (final StudyProjectsListener listener : mStudyProjectsListener) {
                listener.saveDataNow();
            }
        }
    }

    /**
     * Runs onSaved once pending data is handled. After listeners have saved in the background, the
     * unsaved flag is checked on the UI thread: if it is clear, onSaved runs at once; otherwise a
     * dialog offers cancel (onSaved never runs), no (the autosave folder is deleted and onSaved
     * runs), or yes (the project is saved and onSaved runs afterwards).
     */
    protected void checkUnsavedData(final StudyProjectMediaData project, final Runnable onSaved) {
        AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                triggerSaveDataOnListeners();
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mUnsavedData) {
                    // ask user
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.labelSP_save_unsaved_data);

                    builder.setNeutralButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss(); // abort
                        }
                    });
                    builder.setNegativeButton(R.string.dialogbutton_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // remove autosave dir
                            String autoSavePath = ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(project.getLocale()) + "/" +
                                    StudyProject.getAutoSaveProjectName(project.getInternalNameString());
                            ReaderWriterRoutines.removeFolder(autoSavePath);
                            // Discarding brings back the saved project version, so the flag is
                            // cleared and the project's notes and note type are set up again
                            // before continuing.
                            setUnsavedDataFlag(false);

                            notifyStudyProjectLoaded(project);
                            if (onSaved != null) {
                                onSaved.run();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.dialogbutton_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // override original data
                            saveStudyProject(project, onSaved);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    onSaved.run();
                }
            }
        };
        task.execute();
    }

    /**
     * Saves shortcuts and the current publication, then copies the autosave folder onto the
     * project folder and deletes it. Any IOException makes the result -1, otherwise it is 0;
     * runAfter runs in both cases.
     */
    public void saveStudyProject(final StudyProjectMediaData project, final Runnable runAfter) {
        AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
            private boolean mWasUnsaved;

            // The unsaved flag is cleared on the UI thread before saving, so a change made while
            // saving sets it again; it is restored when the save fails.
            @Override
            protected void onPreExecute() {
                mWasUnsaved = mUnsavedData;
                setUnsavedDataFlag(false);
            }

            @Override
            protected Integer doInBackground(Object... params) {
                int result = 0;
                Debug.print("save studyProject data");
                try {
                    View currentPrimeChild = getPrimaryChild();
                    // The page currently shown in the primary child becomes the publication stored
                    // as the project's active one.
                    BookLink currentPublication = createBookLinkFromPage(currentPrimeChild);
                    StudyProject.saveShortcuts(project, MainActivity.getShortCutList(), currentPublication);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = -1;
                }
                // now replace target dir with auto save folder
                Debug.print("save Notes to target");
                // The copy is tried even when saving shortcuts failed; with no autosave folder,
                // only the shortcut result counts.
                String source = ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(project.getLocale()) + "/" +
                                        StudyProject.getAutoSaveProjectName(project.getInternalNameString());
                if (ReaderWriterRoutines.fileExists(source)) {
                    try {
                        ReaderWriterRoutines.copyFileOrFolder(source, ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(project.getLocale()) + "/" +
                                project.getInternalNameString());
                        ReaderWriterRoutines.removeFolder(source);
                    } catch (IOException e) {
                        Debug.printError(source + " could not be copied to target dir");
                        e.printStackTrace();
                        result = -1;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == -1) {
                    // Restores the flag only if it was set before this save, so a save that fails
                    // with nothing pending does not mark the project dirty.
                    if (mWasUnsaved) {
                        setUnsavedDataFlag(true);
                    }
                    MainActivity.showUiMessage("Error on saveStudyProject to flash");
                }
                if (result == 0) {
                    MainActivity.showUiMessage(R.string.message_saved);
                }
                if (runAfter != null) {
                    runAfter.run();
                }
            }
        };
        task.execute();
    }

    /**
     * Turning edit mode on makes the shortcut view writable and passes state 1 to the shortcut
     * view and the highlight button; turning it off write-protects it and passes state 2. The edit
     * flag lives in the actions adapter and is only set while a project is loaded, so isEditMode
     * stays false otherwise.
     */
    protected void switchEditMode(boolean switchOn) {
        Debug.print("switch editmode to " + switchOn + " ");
    	StudyProjectsActionsAdapter actionsAdapter = getActionsAdapter();
        Debug.print("actionsAdapter " + actionsAdapter);
    	ShortcutView shortcutView = MainActivity.getShortcutView();
    	int highLightStyleState;
    	if (switchOn) { // switch IN edit mode
            if (shortcutView != null) {
                shortcutView.setShortcutViewWriteProtected(false);
                shortcutView.setViewState(1);
            }
            if (isProjectLoaded()) {
               	actionsAdapter.setEditEntry(true);
            }
            highLightStyleState = 1;
        }
        else { // switch OFF edit mode
            if (shortcutView != null) {
                shortcutView.setShortcutViewWriteProtected(true);
                shortcutView.setViewState(2);
            }
            if (isProjectLoaded()) {
                actionsAdapter.setEditEntry(false);
            }
            highLightStyleState = 2;
        }
        MainActivity.getHighLightButtonView().setState(highLightStyleState);

        if (mStudyProjectsListener != null) {
            for (final StudyProjectsListener listener : mStudyProjectsListener) {
                Debug.print("notify st listener " + listener);
                listener.onEditModeChange(switchOn);
            }
        }
    }
    
    /**
     * Same value as getStudyProjectData, returned as the more general MediaData type.
     */
    public MediaData getCurrentProjectData() {
    	return mCurrentStudyProject;
    }

    protected void setUnsavedDataFlag(boolean unsaved) {
        mUnsavedData = unsaved;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id, int sourceClick) {
        Debug.print("onItemSelected " + sourceClick + " "+ id);

		// action spinner section
	    if (parent.getId() == R.id.StudySpinnerActionView && sourceClick == 1) {
	        Debug.print("clicked StudySpinnerActionView "  + position);
            if (id == R.string.SP_label_action_close) {
                Debug.print("close StudyProject ");
                closeStudyProject(getStudyProjectData(), null);
            }
            else if (id == R.string.SP_label_action_save) {
                Debug.print("save StudyProject ");
                saveStudyProject(getStudyProjectData(), null);
            }
            else if (id == R.string.labelSP_action_editmode_on) {
                Debug.print("switchEditMode ");
                switchEditMode(true);
            }
            else if (id == R.string.labelSP_action_editmode_off) {
                Debug.print("switchEditMode ");
                // Leaving edit mode goes through checkUnsavedData, so pending edits are saved or
                // discarded first; choosing cancel keeps edit mode on.
                Runnable switchMode = new Runnable() {
                    @Override
                    public void run() {
                        switchEditMode(false);
                    }
                };
                checkUnsavedData(getStudyProjectData(), switchMode);
            }
            else if (id == R.string.labelSP_action_help) {
                showHowToUseDialog(parent.getContext());
            }
	    }
	    // reset spinners selection to 0 so if it is clicked on an entry once again, this listener will be called again.
	    // otherwise clicking first entry will never trigger this listener
	    parent.setSelection(0);
	}
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * The help text is built by joining five string resources and rendering them as HTML.
     */
    protected void showHowToUseDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.labelSP_help);
        builder.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(Html.fromHtml(context.getResources().getString(R.string.labelSP_howto_part1) +
                        context.getResources().getString(R.string.label_edit_project) +
                        context.getResources().getString(R.string.labelSP_howto_part2) +
                        context.getResources().getString(R.string.label_save_project) +
                        context.getResources().getString(R.string.labelSP_howto_part3)
        ));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public boolean isProjectLoaded() {
    	return mCurrentStudyProject != null;
    }

    /**
     * Returns null when no spinner is set; otherwise the spinner's adapter, cast without a check.
     */
    protected StudyProjectsActionsAdapter getActionsAdapter() {
        return mStudyProjectsSpinner == null ? null : (StudyProjectsActionsAdapter)mStudyProjectsSpinner.getAdapter();
    }

    /**
     * Switches highlighting to a note type tied to this project, tells every listener, and adds
     * the project's notes to the needed data so visible pages redraw with them; closeStudyProject
     * reverses these steps.
     */
    protected void notifyStudyProjectLoaded(MediaData studyProjectData) {
        Debug.print("notifyStudyProjectLoaded " + studyProjectData);
        MainActivity.getHighlightStyles().changeMode(UserNoteList.NOTE_TYPE_DEFAULT,
                new StudyProject.UserNoteTypeStudyProject(studyProjectData));

        for (int i = 0; i < mStudyProjectsListener.size(); i++) {
            Debug.print("notifyStudyProjectLoaded " + mStudyProjectsListener.get(i));
            mStudyProjectsListener.get(i).onStudyProjectLoaded(studyProjectData);
        }

        mNeededData.addNeededDataStudyProjectNotes(studyProjectData);
        notifyVisibleChildsDataSetChanged();
    }
    
    /**
     * A null listener is rejected with an IllegalStateException. Duplicates are kept, so a
     * listener added twice is called twice until it is removed twice.
     */
    public void addStudyProjectsListener(StudyProjectsListener listener) {
    	if (listener == null) {
    		throw new IllegalStateException("addStudyProjectsListener: listener is null!");
    	}
    	if (mStudyProjectsListener == null) {
    		mStudyProjectsListener = new ArrayList<StudyProjectsListener>();
    	}
    	mStudyProjectsListener.add(listener);
    }
    
    public void removeStudyProjectsListener(StudyProjectsListener listener) {
    	if (mStudyProjectsListener != null) {
    		mStudyProjectsListener.remove(listener);
    	}
    }
    
    @Override
    protected void onPrimaryChildChanged(View oldChild, View newChild) {
        Debug.print("onPrimaryChildChanged " + oldChild + " " + newChild);
        super.onPrimaryChildChanged(oldChild, newChild);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        boolean editMode = false;
        StudyProjectsActionsAdapter adapter = getActionsAdapter();
        if (adapter != null) {
            editMode = adapter.isEditMode();
        }
        State state = new State(super.onSaveInstanceState(), mCurrentStudyProject, mUnsavedData, editMode);
        bundle.putParcelable(State.STATE, state);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable source) {
        Debug.print("restore ContentMainEnhancedSliderState " + source);
        if(source instanceof Bundle) {
        	State customState = null;
        	final Bundle bundle = (Bundle)source;

            Object state = bundle.getParcelable(State.STATE);
            if(state instanceof State) {
            	Debug.print("restore ContentMainEnhancedSliderState state instanceof State");
            	customState = (State)state;
            	StudyProjectMediaData projectData = customState.getProjectData();
            	if (projectData != null) {
            		setStudyProjectData(projectData);
            		// The unsaved flag is assigned after switchEditMode, so the restored value is
            		// the one that stays.
            		switchEditMode(customState.isEditMode());
            		mUnsavedData = customState.isUnsavedDataPresent();
            	}
            	// hand the parent's state on to the superclass
            	Debug.print("restore ContentMainEnhancedSliderState to onRestoreInstanceState");
            	super.onRestoreInstanceState(customState.getSuperState());
                return;
            }

        }
        Debug.print("restore ContentMainEnhancedSliderState direct onRestoreInstanceState");
        super.onRestoreInstanceState(source);
    }

    @Override
    public StudyProjectMediaData getStudyProjectData() {
        return mCurrentStudyProject;
    }

    @Override
    public boolean isEditMode() {
        return mStudyProjectsSpinner != null && mStudyProjectsSpinner.getAdapter() != null ?
                ((StudyProjectsActionsAdapter)mStudyProjectsSpinner.getAdapter()).isEditMode() : false;
    }

    @Override
    public void projectDataChanged() {
        setUnsavedDataFlag(true);
    }
}
