/*
 * Extends the editable chapter so that, while a study project is open, the project's own highlight
 * styles and user notes are loaded on top of the ordinary ones, and edits to project notes are
 * saved separately. The open project and the edit mode come from a StudyProjectDataPicker given at
 * construction, and a null project makes most overrides fall back to the base behaviour. Loading
 * reads notes from both the project's files and its autosave files, while saving writes only to
 * the autosave files through SaveSPParagraphNote or SaveSPLinkedBookNote. Callbacks for project
 * load, project close and edit-mode changes reload the chapter or switch write protection.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.Data2SaveHierarchy;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.SaveableItem;
import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.bookstyleView.HighLightButtonView;
import com.selravel.jwhelper.datatypes.MediaData;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public class StudyProjectsChapter extends EditableChapter implements StudyProjectsListener {
	public static final int NOTE_TYPE_STUDYPROJECT_PARAGRAPH_NOTES = 20;
	public static final int NOTE_TYPE_STUDYPROJECT_LINKEDBOOKS_NOTES = 21;

	/**
	 * Marks save objects that target a study project; isValidNote uses this marker to accept only
	 * notes whose style category is 1.
	 */
	interface SP {
		void setStudyProjectData(StudyProject.StudyProjectMediaData data);
		StudyProject.StudyProjectMediaData getStudyProjectData();
	}

	/**
	 * Base for project save objects; it holds the project whose files the notes are written to.
	 */
	protected static abstract class SaveSpData extends EditableChapter.Chapter2Save implements SP {
		StudyProject.StudyProjectMediaData save2StudyProject;

		public SaveSpData(EditableChapter chapter) {
			super(chapter);
		}

		@Override
		public StudyProject.StudyProjectMediaData getStudyProjectData() {
			return save2StudyProject;
		}

		@Override
		public void setStudyProjectData(StudyProject.StudyProjectMediaData spData) {
			save2StudyProject = spData;
		}

		@Override
		public String toString() {
			return "SPData2Save:" + getBaseType();
		}
	}

	/**
	 * Saves paragraph notes; base type 10 matches the note type that notifyData2Save maps to this
	 * class.
	 */
	final static class SaveSPParagraphNote extends SaveSpData {
		SaveSPParagraphNote(EditableChapter chapter, StudyProject.StudyProjectMediaData currentStudyProject) {
			super(chapter);
			setStudyProjectData(currentStudyProject);
		}

		@Override
		public int getBaseType() {
			return 10;
		}

		@Override
		public String getStoragePath() {
			Chapter chapter = getChapter2Save();
			// The path is built from the project's autosave name, not its internal name, so saved
			// notes land in the files read by the second and fourth loads of
			// loadStudyProjectUserNotes.
			String name = StudyProject.getAutoSaveProjectName(save2StudyProject.getInternalNameString());
			return ReaderWriterRoutines.getFilePath_StudyProjectUserNotesParagraph(name, chapter.getBookName(), chapter.getSubBookName(), chapter.getChapterName(), save2StudyProject.getLocale());
		}
	}

	/**
	 * Saves linked-book notes with base type 11; it keeps the project in its own field, which its
	 * overridden getter and setter read and write.
	 */
	final static class SaveSPLinkedBookNote extends SaveSpData {
		StudyProject.StudyProjectMediaData save2StudyProject;

		SaveSPLinkedBookNote(EditableChapter chapter, StudyProject.StudyProjectMediaData currentStudyProject) {
			super(chapter);
			setStudyProjectData(currentStudyProject);
		}

		@Override
		public StudyProject.StudyProjectMediaData getStudyProjectData() {
			return save2StudyProject;
		}

		@Override
		public void setStudyProjectData(StudyProject.StudyProjectMediaData spData) {
			save2StudyProject = spData;
		}

		@Override
		public String getStoragePath() {
			Chapter chapter = getChapter2Save();
			String name = StudyProject.getAutoSaveProjectName(save2StudyProject.getInternalNameString());
			return ReaderWriterRoutines.getFilePath_StudyProjectUserNotesLinkedBooks(name, chapter.getBookName(), chapter.getSubBookName(), chapter.getChapterName(), save2StudyProject.getLocale());
		}

		@Override
		public int getBaseType() {
			return 11;
		}
	}

	/**
	 * Source of the open project and the edit mode, fixed at construction.
	 */
	protected final StudyProjectDataPicker mStudyProjectDataPicker;
	/**
	 * Optional; when it is null, notifyStudyProjectDataChanged does nothing.
	 */
	protected StudyProject.DataChangedNotifier mDataChangedNotifier;

	protected StudyProject.StudyProjectMediaData getOpenedStudyProject() {
		return mStudyProjectDataPicker.getStudyProjectData();
	}

	@Override
	public UserStyles loadUserStyles() {
		// Without an open project the base styles are returned untouched.
		UserStyles currentUserStyles = super.loadUserStyles();
		Debug.print("SP loadUserStyles " + getOpenedStudyProject());
		if (getOpenedStudyProject() != null) {
			// open hidden styles file in open project folder
			UserStyles studyProjectStyles = loadStudyProjectUserStyles(getOpenedStudyProject());
			// Each project style is added to the base styles under its own id.
			for (int i=0; i<studyProjectStyles.size(); i++) {
				StyleProperties uStyle = studyProjectStyles.getUserStylesValue(i);
				currentUserStyles.addUserStyle(studyProjectStyles.getUserStylesId(i), uStyle);
			}
			// check for read-only state
			for (int i=0; i<currentUserStyles.size(); i++) {
				StyleProperties uStyle = currentUserStyles.getUserStylesValue(i);
				// Every style, base ones included, gets state 1 in edit mode and state 2
				// otherwise.
				if (mStudyProjectDataPicker.isEditMode())
					uStyle.setState(1);
				else
					uStyle.setState(2);
				
			}
		}
		return currentUserStyles;
	}

	public StudyProjectsChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener parentData, final StudyProjectDataPicker studyProjectDataPicker) {
		super(chapterMetaData, parentData);
		mStudyProjectDataPicker = studyProjectDataPicker;
	}

	@Override
	public boolean checkUserNotesWriteProtected(EditableChapter.Data2Save data2Save) {
		Debug.print("checkUserNotesWriteProtected ext");
		// Project save objects are never treated as write-protected, so their notes can be saved;
		// other save objects keep the base check.
		if (data2Save instanceof StudyProjectsChapter.SaveSPParagraphNote || data2Save instanceof StudyProjectsChapter.SaveSPLinkedBookNote)
			return false;
		else
			return super.checkUserNotesWriteProtected(data2Save);
	}

	@Override
	protected void loadUserNotes() throws XmlPullParserException, ReadXML.FileVersionMissmatchException {
		// Project notes are loaded before the base notes; after that, paragraph and linked-book
		// note protection is lifted only in edit mode.
		if (getOpenedStudyProject() != null)
			loadStudyProjectUserNotes(); // loading special user note paragraphs
		super.loadUserNotes();
		
		if (getOpenedStudyProject() != null) {
			setParagraphUserNotesWriteProtection(!mStudyProjectDataPicker.isEditMode()); // user notes only write content in edit mode
			setLinkedBooksUserNotesWriteProtection(mStudyProjectDataPicker.isEditMode()?false:true); // user notes only write content in edit mode
		}
	}

	@Override
	public boolean isValidNote(UserNote userNote, EditableChapter.Data2Save forNote) {
		boolean result = true;
		// For project save objects a note is valid only if its style category is 1; any other save
		// object is judged by the base class.
		if (forNote instanceof StudyProjectsChapter.SP) {
			if (UserStyles.getStyleCategory(userNote.getStyleId()) == 1/*UserStyles.USERSTYLE_CAT_STUDYPROJECT*/) {
				Debug.print("SP isValidNote " + userNote.getStyleId() + " " + (forNote instanceof StudyProjectsChapter.SP) + " " + forNote);
				result = true;
			} else
				result = false;
		} else
			return super.isValidNote(userNote, forNote);

		return result;
	}

	protected void loadStudyProjectUserNotes() throws XmlPullParserException, ReadXML.FileVersionMissmatchException {
		Debug.print("loadStudyProjectUserNotes");
		// Four files are read in turn: paragraph notes under the project name and then under its
		// autosave name, followed by linked-book notes in the same way. A missing or unreadable
		// file only raises IOException, which is logged so the remaining loads still run; parser
		// and version errors propagate.
		try {
			String projectName = getOpenedStudyProject().getInternalNameString();
			String path = ReaderWriterRoutines.getFilePath_StudyProjectUserNotesParagraph(projectName, getBookName(), getSubBookName(), getChapterName(), getOpenedStudyProject().getLocale());
			CacheFileRoutines.loadParagraphUserNotes(path, this);
		} catch (IOException e) {
			Debug.print("loadStudyProjectUserNotes, no paragraph notes found");
		}
		try {
			String projectName = StudyProject.getAutoSaveProjectName(getOpenedStudyProject().getInternalNameString());
			String path = ReaderWriterRoutines.getFilePath_StudyProjectUserNotesParagraph(projectName, getBookName(), getSubBookName(), getChapterName(), getOpenedStudyProject().getLocale());
			CacheFileRoutines.loadParagraphUserNotes(path, this);
		} catch (IOException e) {
			Debug.print("loadStudyProjectUserNotes, no autosave paragraph notes found");
		}
		try {
			String projectName = getOpenedStudyProject().getInternalNameString();
			String path = ReaderWriterRoutines.getFilePath_StudyProjectUserNotesLinkedBooks(projectName, getBookName(), getSubBookName(), getChapterName(), getOpenedStudyProject().getLocale());
			CacheFileRoutines.loadLinkedBooksUserNotes(path, this);
		} catch (IOException e) {
			Debug.print("loadStudyProjectUserNotes, no linked books notes found");
		}
		try {
			String projectName = StudyProject.getAutoSaveProjectName(getOpenedStudyProject().getInternalNameString());
			String path = ReaderWriterRoutines.getFilePath_StudyProjectUserNotesLinkedBooks(projectName, getBookName(), getSubBookName(), getChapterName(), getOpenedStudyProject().getLocale());
			CacheFileRoutines.loadLinkedBooksUserNotes(path, this);
		} catch (IOException e) {
			Debug.print("loadStudyProjectUserNotes, no autosave linked books notes found");
		}
		notifyUserNoteDataChanged(); // notify again, now including the study project notes
	}

	/**
	 * Resolves styles in three steps: the project's own styles file, then the global study-project
	 * styles file, then the built-in defaults, so the result is never null. A null project skips
	 * the first step.
	 */
	public static UserStyles loadStudyProjectUserStyles(final StudyProject.StudyProjectMediaData project) {
		UserStyles userStyles = null;
		if (project != null) {
			// open hidden styles file in open project folder
			String file = ReaderWriterRoutines.getFilePath_StudyProjectUserStylesData(project.getInternalNameString(), project.getLocale());
			userStyles = CacheFileRoutines.readUserStylesFromFile(file);
		}
		if (userStyles == null)
			userStyles = CacheFileRoutines.readUserStylesFromFile(ReaderWriterRoutines.getFilePath_StudyProjectUserStylesGlobal()); // otherwise (if no current style file was found) load the last one used (global file)
		if (userStyles == null)
			userStyles = StudyProjectHighLights.generateDefaultStyles();

		return userStyles;
	}

	@Override
	public void onStudyProjectLoaded(final MediaData studyProjectData) {
		try {
			// Parser errors during the reload are only printed, not passed on.
			reloadChapter();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStudyProjectClosed(final MediaData closedStudyProjectData) {
		Debug.print("onStudyProjectClosed");
		// highlight mode might still be on, reset it now
		HighLightButtonView.getHighLightMode().stopHighLightMode();
		try {
			reloadChapter();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEditModeChange(boolean editModeActive) {
		// All three protections follow the mode: off in edit mode and on otherwise.
		setParagraphUserNotesWriteProtection(!editModeActive); // user notes only write content in edit mode
		setLinkedBooksUserNotesWriteProtection(!editModeActive);
		setPublicationCitateNotesProtection(!editModeActive);
		reloadUserStyles(); // for write protected state changes when switching edit mode
	}

	@Override
	public void notifyData2Save(final Data2SaveHierarchy changedObject) {
		SaveableItem unsavedItem = changedObject.getUnsavedItem();
		Debug.print("SP unsavedData item " + unsavedItem);

		// Only notes in style category 1 whose top parent is a paragraph take this path;
		// everything else goes to the base class.
		if (unsavedItem instanceof UserNote && UserStyles.getStyleCategory((UserNote)unsavedItem) == 1/*UserStyles.USERSTYLE_CAT_STUDYPROJECT*/ &&
				changedObject.getTopParent() instanceof Paragraph) {
			// The note's type picks the save object: 10 for paragraph notes and 11 for linked-book
			// notes, while any other type is only logged and not saved. The project notifier is
			// called first, and the paragraph is passed to the data-changed listener afterwards.
			Debug.print("hierarchy.getTopParent() " + changedObject.getTopParent());
			// add autosave data set
			notifyStudyProjectDataChanged();
			// now set to save
			if (changedObject.getUnsavedItem().getType() == 10) notifyUserNoteUnsavedDataPresent(new SaveSPParagraphNote(this, getOpenedStudyProject()));
			else if (changedObject.getUnsavedItem().getType() == 11) notifyUserNoteUnsavedDataPresent(new SaveSPLinkedBookNote(this, getOpenedStudyProject()));
			else Debug.print("UserNote of type USERSTYLE_CAT_STUDYPROJECT: type unknown! Could not be saved!");
			// update also in current memory
			notifyDataChangedListener((Paragraph) changedObject.getTopParent());
		} else
			super.notifyData2Save(changedObject);

	}

	public void setOnDataChangedNotifier(StudyProject.DataChangedNotifier onDataChangedNotifier) {
		mDataChangedNotifier = onDataChangedNotifier;
	}

	protected void notifyStudyProjectDataChanged() {
		if (mDataChangedNotifier != null) {
			mDataChangedNotifier.projectDataChanged();
		}
	}

	@Override
	public void saveDataNow() {
		saveNow(false);
	}

	/**
	 * Supplies the open project, or null when none is open, and whether edit mode is on; the style
	 * and note loaders check that project for null.
	 */
	public interface StudyProjectDataPicker {
		StudyProject.StudyProjectMediaData getStudyProjectData();
		boolean isEditMode();
	}

}
