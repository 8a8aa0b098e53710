/*
 * Holds one lazily created UserStyles set whose contents are read through a loading routine for
 * the current list of note types, called the mode. setLoadingData attaches a routine that, when
 * the loader runs, calls loadFromFile with the given types; changeMode and reloadHighLightStyles
 * replace that routine and ask the loader to reload. loadFromFile picks a styles file per type,
 * parses it, and falls back to generated default styles when the file is missing or reading fails.
 * notifyUserStylesDataChanged refreshes the highlight button view and then tells each registered
 * listener.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.studyprojects.StudyProject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import xmlParsing.ReadXML;

public class HighlightStyles {
	private UserStyles mUserStyles;
	/**
	 * Note types whose styles are loaded; as a varargs array it may be empty, in which case
	 * loadFromFile adds nothing.
	 */
	private UserNoteList.UserNoteListType[] mMode;

	public HighlightStyles(UserNoteList.UserNoteListType ... mode) {
		mMode = mode;
	}

	public interface HighLightStyleChangeListener {
		void onUserStylesDataChanged(UserStyles userStyles);
	}
	/**
	 * Created on the first add; null means no listeners, which notifyUserStylesDataChanged checks.
	 */
	private ArrayList<HighLightStyleChangeListener> mHighLightStyleChangeListener;

	protected void notifyUserStylesDataChanged(UserStyles userStyles) {
		// change displayed Data in buttonViewHighlight
		MainActivity.getHighLightButtonView().initHighlightModeViews(true);

		if(mHighLightStyleChangeListener != null) {
			for (HighLightStyleChangeListener listener : mHighLightStyleChangeListener) {
				listener.onUserStylesDataChanged(userStyles);
			}
		}
	}
	public void addHighLightStyleChangeListener(HighLightStyleChangeListener listener){
		// Null is rejected here so the notify loop never calls a null listener.
		if(listener == null){
			throw new IllegalStateException("DataChangedListener can not be null");
		}
		if(mHighLightStyleChangeListener == null){
			mHighLightStyleChangeListener = new ArrayList<>();
		}
		mHighLightStyleChangeListener.add(listener);
	}

	public UserStyles getUserStyles() {
		// The first call builds an empty set carrying the routine for the current mode; its
		// content is read when the loader runs, not here.
		if(mUserStyles == null) {
			mUserStyles = createUserStyles(getMode());
		}
		return mUserStyles;
	}

	/**
	 * create new userstyledata (lazyload)
	 */
	public static UserStyles createUserStyles(UserNoteList.UserNoteListType[] loadForMode) {
		UserStyles loadStyles = new UserStyles();
		setLoadingData(loadStyles, loadForMode);
		return loadStyles;
	}
	protected static void setLoadingData(UserStyles userStyles, final UserNoteList.UserNoteListType[] loadForMode ) {
		userStyles.setLoadingRoutine(createUserStylesLoadingRoutine(loadForMode));
	}

	/**
	 * The routine keeps the array it was given, so each load uses these types until setLoadingData
	 * replaces the routine.
	 */
	private static  DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer,UserStyles.UserStyleData>> createUserStylesLoadingRoutine(final UserNoteList.UserNoteListType[] loadForMode) {
		return new  DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer,UserStyles.UserStyleData>>() {
			@Override
			public void loadMyContent(ItemCreatorList<Integer,UserStyles.UserStyleData> userStyles) throws IOException {
				loadFromFile(userStyles, loadForMode);
			}
		};
	}

	public void changeMode(UserNoteList.UserNoteListType ... newMode) {
		Debug.print("changeHighlightstyles mode "+ newMode + " " + this.mMode);
		// The mode is stored before reloading so getMode and later reloads use the same types.
		mMode = newMode;
		reloadHighLightStyles(newMode);
	}

	protected static void loadFromFile(ItemCreatorList<Integer,UserStyles.UserStyleData> userStyles, UserNoteList.UserNoteListType[] newMode) {
		Debug.print("load userstylesfiles "+ newMode.length);
		// Each type appends to the same list, so a mode with two types yields the styles of both.
		for(int i =0; i<newMode.length; i++) {
			UserNoteList.UserNoteListType type = newMode[i];
			try {
				String filePath = null;
				// The default type is matched by identity with the constant; study-project types
				// are matched by class.
				if(type == UserNoteList.NOTE_TYPE_DEFAULT)  {
					filePath = ReaderWriterRoutines.getFilePath_UserStylesGlobal(true);
				} else if (type instanceof StudyProject.UserNoteTypeStudyProject) {
					filePath = ReaderWriterRoutines.getFilePath_StudyProjectUserStylesGlobal();
				} else {
					// Any other type throws here, is caught below and ends with the default
					// styles.
					throw new IllegalStateException("not implemented yet for "+ type);
				}
				Debug.print("load HighlightStyles from file " + filePath + " for type " + type.getClass().getSimpleName());
				ReadXML helper = new ReadXML(filePath);
				helper.startXmlParse("userstyles");

				UserStyles.readUserStylesFromFile(helper, userStyles, type);
				// loaded from file, no default styles needed
				continue;
			} catch (FileNotFoundException ex) {
				// A missing file is only logged as info; it and every other failure fall through
				// to the defaults.
				Debug.printInfo("No UserStyles file present");
			} catch (Exception ex) {
				Debug.printException(ex);
			}

			if(type instanceof StudyProject.UserNoteTypeStudyProject) {
				UserStyles.generateStudyProjectDefaultStyles(userStyles, type);
			} else {
				UserStyles.generateDefaultStyles(userStyles);
			}
			Debug.print("generated UserStyles finished " + userStyles.size());
		}
	}
	public UserNoteList.UserNoteListType[] getMode() {
		return mMode;
	}

	public void reloadHighLightStyles() {
		reloadHighLightStyles(getMode());
	}

	/**
	 * loads file into "main" settings dataset
	 */
	private void reloadHighLightStyles(UserNoteList.UserNoteListType[] mode) {
		// The routine is replaced before the reload so the reload reads the new mode;
		// getUserStyles creates the set if none exists yet.
		setLoadingData(getUserStyles(), mode);
		getUserStyles().requestLoaderReload();
	}

}
