/*
 * Static helpers and dialogs for study projects, each kept as its own folder under a per-locale
 * base directory. createStudyProject writes a metadata XML file, and getAvailableStudyProjects
 * rebuilds the project list by scanning that directory and parsing each metadata file.
 * getStudyProjectMetaData finds one project by searching that list. Every path is built from a
 * project's internal name plus the Locale carried by StudyProjectMediaData, so that object must be
 * passed to the delete, shortcut and autosave routines. The chooser, create, delete and autosave
 * dialogs call these helpers and hand the chosen project to the main content view.
 */
package com.selravel.jwhelper.studyprojects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.XmlDataChapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.WolContentLoaderBaseThread;
import com.selravel.jwhelper.bookstyleView.views.ShortcutAdapter.ShortcutItem;
import com.selravel.jwhelper.datatypes.MediaData;
import com.selravel.jwhelper.datatypes.MediaDataList;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

/**
 * Helper class for study projects
 *
 */
public class StudyProject
{
	// helper class for all static stuff on study projects
	public static final String AUTOSAVE_NAME_STRING = "_autosave";
	public static interface DataChangedNotifier
	{
		void projectDataChanged();
	}

	/**
	 * Create a new study project
	 *
	 * @param projectName Project name, must have at least 5 characters
	 * @param description Description for project (can be empty String)
	 * @throws IOException
	 * @param locale
	 * @return The internal name string (see internalNameString)
	 */
	public static String createStudyProject(String projectName, String description, Locale locale)
	throws IOException
	{
		// Length is checked on the raw name before any replacement: 'Acts' (4 characters) throws,
		// 'Psalms' (6) passes.
		if (projectName.length() < 5) {
			throw new IOException("studyproject Name to short (" + projectName + ")");
		}
		String internalName = WolContentLoaderBaseThread.makeInternalName(projectName); // create save file name from project name
		String fileName = ReaderWriterRoutines.getFilePath_StudyProjectMetaData(internalName, locale);
		File projectFile = new File(fileName);
		// The file name comes from makeInternalName, so any two project names mapping to the same
		// internal name also end up here as already existing.
		if (projectFile.exists()) {
			throw new IOException("studyproject already exists (" + fileName + ")");
		}
		// Angle brackets become parentheses before writing, e.g. 'Acts <2>' is stored as 'Acts
		// (2)'; the description is treated the same way.
		projectName = projectName.replace('<', '(').replace('>', ')');
		description = description.replace('<', '(').replace('>', ')');
		WriteXML writer = new WriteXML(fileName, false);
		writer.generateXMLHead("studyProject", "1.0");
			writer.appendStartTag("metaData");
			writer.appendTag("print", projectName);
			writer.appendTag("description", description);
			// Locale.US keeps day and month names in English whatever the device language, so the
			// stored timestamp text does not vary by user locale.
			DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
			writer.appendTag("lastChange", dateFormat.format(new Date(System.currentTimeMillis())));
			writer.appendEndTag("metaData");
		writer.generateXMLFoot();
		// This returned name is the key that getStudyProjectMetaData matches against.
		return internalName;
	}

	/**
	 * Returns the all external meta data of given study project
	 * @param studyProjectName Internal name of study project to load
	 * @param locale
	 * @return StudyProjectMediaData object (or null if not available)
	 */
	public static StudyProjectMediaData getStudyProjectMetaData(String studyProjectName, Locale locale) {
		try {
			// Finds the project by listing and parsing every project of the locale and comparing
			// internal names; the result is null when none matches or the listing throws.
			MediaDataList availableProjects = getAvailableStudyProjects(locale);
			for (MediaData mediadata : availableProjects) {
				if (studyProjectName.equals(((StudyProjectMediaData)mediadata).getInternalNameString())) {
					return ((StudyProjectMediaData)mediadata);
				}
			}
		}
		catch (IOException e) {
			Debug.print("no studyproject " + studyProjectName + " found");
		}
		return null;
	}

	/**
	 * MediaData for one study project plus the Locale whose directory holds it; save and load
	 * paths are built from its internal name and this locale.
	 */
	public static class StudyProjectMediaData extends MediaData
	{
		private final Locale mLocale;

		public StudyProjectMediaData(Locale locale)
		{
			super();
			mLocale = locale;
		}

		/**
		 * Only available internally, used for all saves locations for this study project
		 */
		public Locale getLocale()
		{
			return mLocale;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Parent fields go first and the locale last; the Parcel constructor below must read
			// them in the same order.
			super.writeToParcel(dest, flags);
			dest.writeSerializable(mLocale);
		}
		public StudyProjectMediaData(Parcel source)
		{
			super(source);
			mLocale = (Locale)source.readSerializable();
		}
	}

	/**
	 * Deletes the directory of given study project
	 *
	 * @param studyProject
	 * @throws IOException
	 */
	public static void deleteStudyProject(StudyProjectMediaData studyProject)
	throws IOException
	{
		// The directory path is the locale's base dir string with the internal name appended
		// directly.
		String deleteBasePath = ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(studyProject.getLocale()) +
			studyProject.getInternalNameString();
		ReaderWriterRoutines.removeDir(deleteBasePath); // delete directory
	}

	public static MediaDataList getAvailableStudyProjects(Locale locale)
	throws IOException
	{
		MediaDataList result = new MediaDataList();
		String baseDirPath = ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(locale);
		File baseDir = new File(baseDirPath);
		Debug.print("getAvailableStudyProjects " + baseDirPath);
		// A missing base directory gives an empty list, not an exception.
		if (baseDir.exists()) {
			Debug.print("found studyprojects " + baseDir.listFiles().length);
			for (File entry : baseDir.listFiles()) {
				Debug.print("file " + entry.getName());
				// Only subdirectories count as projects; plain files in the base directory are
				// ignored.
				if (entry.isDirectory()) { // is folder = study project
					try {
						// The metadata path is rebuilt by passing the directory name through
						// makeInternalName, the same function createStudyProject used to derive
						// it.
						ReadXML xmlParser = new ReadXML(
							ReaderWriterRoutines.getFilePath_StudyProjectMetaData(WolContentLoaderBaseThread.makeInternalName(entry.getName()),
								locale));
						xmlParser.startXmlParse("studyProject");
						while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
							String tagName = xmlParser.getName();
							if (tagName.equals("metaData")) {
								StudyProjectMediaData temp = new StudyProjectMediaData(locale);
								while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
									tagName = xmlParser.getName();
									// A project is listed only once its print tag is seen, so a
									// metaData block without one yields nothing. Because temp is
									// added by reference, a description read before or after print
									// still ends up on the listed item.
									if (tagName.equals("print")) {
										// The internal name is the directory name with any
										// '.xml.gz' text removed.
										temp.setInternalNameString(entry.getName().replace(".xml.gz", ""));
										temp.setPrintableName(xmlParser.nextText());
										result.add(temp);
									}
									else if (tagName.equals("description")) {
										temp.setDescription(xmlParser.nextText());
									}
									else {
										xmlParser.skip();
									}
								}
								xmlParser.requireEndTag("metaData");
							}
							else {
								xmlParser.skip();
							}
						}
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public static final String SHORTCUTS_TYPE_MAIN = "main"; // normal shortcuts list
	
	/**
	 * All shortcuts from study project file got removed and added from given shortcut list
	 * To remove all shortcuts, just pass a List with no items
	 * 
	 * @param shortcuts
	 * @param currentVisibleBook
	 * @throws IOException
	 */
	public static void saveShortcuts(StudyProjectMediaData studyProject, ArrayList<ShortcutItem> shortcuts, BookLink currentVisibleBook) 
	throws IOException
	{
		Debug.print("save shortcuts to project file");
		String filename = ReaderWriterRoutines.getFilePath_StudyProjectShortcutData(WolContentLoaderBaseThread.makeInternalName(studyProject.getInternalNameString()), 
				studyProject.getLocale());
		// A null or empty list deletes the shortcut file instead of writing an empty one.
		if (shortcuts == null || shortcuts.size() == 0) {
			ReaderWriterRoutines.removeFile(filename); // no lookups to save? just remove file
		}
		else {
			WriteXML xmlWriter = new WriteXML(filename, false);
			xmlWriter.generateXMLHead("studyProjectShortcuts", "1.0");
			// All items go into one list element of type main, the only list type getShortcuts
			// reads back.
			xmlWriter.appendStartTag("list", "type='" + SHORTCUTS_TYPE_MAIN + "'");
			for (int i = 0; i < shortcuts.size(); i++) {
				// Each item element is given its index i, and the ShortcutItem writes its own
				// content between the start and end tags.
				xmlWriter.appendStartTag("item", i);
				ShortcutItem dataItem = shortcuts.get(i);
				dataItem.writeToXml(xmlWriter, dataItem);
				xmlWriter.appendEndTag("item");
			}
			xmlWriter.appendEndTag("list");
			
			// save active publication
			if (currentVisibleBook instanceof XmlDataChapter.XmlItemExport) {
				xmlWriter.appendStartTag("active", "type='" + SHORTCUTS_TYPE_MAIN + "'");
				xmlWriter.appendStartTag("booklink");
				((XmlDataChapter.XmlItemExport)currentVisibleBook).writeToXml(xmlWriter, currentVisibleBook);
				xmlWriter.appendEndTag("booklink");
				xmlWriter.appendEndTag("active");
			}
			
			xmlWriter.generateXMLFoot();
		}
	}

	public static String getAutoSaveProjectName(String projectName)
	{
		// Appends the suffix, e.g. 'romans' becomes 'romans_autosave'.
		return projectName + AUTOSAVE_NAME_STRING;
	}

	/**
	 * Gets all shortcuts stored in study project data file
	 *
	 * @param studyProject
	 * @return
	 * @throws ReadXML.FileVersionMissmatchException
	 */
	public static ArrayList<ShortcutItem> getShortcuts(StudyProjectMediaData studyProject)
	throws ReadXML.FileVersionMissmatchException
	{
		ArrayList<ShortcutItem> result = new ArrayList<ShortcutItem>();

		try {
			ReadXML xmlParser = new ReadXML(ReaderWriterRoutines.getFilePath_StudyProjectShortcutData(studyProject.getInternalNameString(), studyProject.getLocale()));
			// The two 1.0 values bound the accepted file version; ReadXML's
			// FileVersionMissmatchException is not caught here and reaches the caller.
			xmlParser.startXmlParse("studyProjectShortcuts", 1.0F, 1.0F);
			while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
				String tagName = xmlParser.getName();
				Debug.print("tagname projects " + tagName);
				if (tagName.equals("list")) {
					String listType = xmlParser.getAttribute("type");
					Debug.print("listType " + listType);
					// Lists of any other type are skipped whole, so only main items are returned.
					if (listType.equals(SHORTCUTS_TYPE_MAIN)) {
						while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
							if (xmlParser.getName().equals("item")) {
								// A fresh ShortcutItem per item element fills itself from the
								// parser and is appended in file order.
								ShortcutItem temp = new ShortcutItem();
								temp.readFromXml(xmlParser, temp);
								result.add(temp);
							}
							else {
								xmlParser.skip();
							}
						}
					}
					else {
						xmlParser.skip();
					}
					xmlParser.requireEndTag("list");
				}
				else {
					xmlParser.skip();
				}
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			Debug.printError("No StudyProjectShortcutData found, IOException");
		}
		Debug.print("result " + result.size());
		return result;
	}

	public static BookLink loadActivePublication(StudyProjectMediaData studyProject)
	throws ReadXML.FileVersionMissmatchException
	{
		BookLink result = null;

		return result;
	}

	public static void showStudyProjectChooser(final Context context)
	{
		// One adapter backs the list and is reloaded whenever a create or delete dialog closes, so
		// the chooser shows the current projects without being reopened.
		final StudyProjectsListAdapter adapter = new StudyProjectsListAdapter();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener()
{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}
			);

		// The dialog is created before the list listener is set because that listener captures it
		// to dismiss the chooser after a project is picked.
		final AlertDialog dialog = builder.create();

		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.dialog_study_projects, null);
		dialog.setView(root);

		ListView listView = (ListView)root.findViewById(R.id.Dialog_StudyProjects_ProjectsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ContentMainEnhancedPageSlider)MainActivity.getMainContentBaseView()).loadStudyProject((StudyProjectMediaData) parent.getItemAtPosition(position), false);
				// Picking a row loads that project with false as the second argument, whereas
				// ProjectCreateDialog loads a newly created project with true.
				dialog.dismiss();
			}
		}
			);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				Debug.print("contextmenu " + menuInfo);
				// The long-pressed row's position comes from the AdapterContextMenuInfo; the
				// project is captured as final for the delete action.
				final StudyProjectMediaData listItem = (StudyProjectMediaData) adapter.getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position);
				final MenuItem deleteProject = menu.add(R.string.labelSP_delete_project);
				deleteProject.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
{
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// ProjectDeleteDialog shows itself from its constructor; this dismiss
							// listener reloads the adapter whether the deletion ran or was
							// cancelled.
							new ProjectDeleteDialog(context, listItem, new DialogInterface.OnDismissListener()
{
									@Override
									public void onDismiss(DialogInterface dialog) {
										adapter.reLoadAdapter();
									}
								}
								);
							return true;
						}
					}
					);
			}
		}
			);

		Button createNew = (Button)root.findViewById(R.id.dialogSP_btn_create);
		createNew.setOnClickListener(new View.OnClickListener()
{
			@Override
			public void onClick(View v) {
				// The create dialog also shows itself; on dismissal the adapter is reloaded so a
				// new project appears in the list.
				new ProjectCreateDialog(context, new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog1)
					{
						dialog1.dismiss();
						adapter.reLoadAdapter();
					}
				}
					);
			}
		}
			);
		dialog.show();
	}

	/**
	 * Builder that creates and shows its confirmation dialog inside the constructor, so
	 * constructing it is enough; the message ends with the project's printable name.
	 */
	static class ProjectDeleteDialog extends AlertDialog.Builder
	{
		public ProjectDeleteDialog(final Context context, final StudyProjectMediaData projectData, DialogInterface.OnDismissListener onDismissListener)
		{
			super(context);
			Debug.print("Delete project " + projectData);

			setMessage(context.getResources().getString(R.string.labelSP_realy_delete_project) + " " + projectData.getPrintableName());

			setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener()
{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					try {
						deleteStudyProject(projectData);
					}
					catch (IOException e) {
						MainActivity.showUiMessage("Sorry, error on delete study project");
						e.printStackTrace();
					}
				}
			}
				);

			setNegativeButton(R.string.dialogbutton_cancel,
				new DialogInterface.OnClickListener()
			{
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}
			);
			final AlertDialog dialog = create();
			dialog.setOnDismissListener(onDismissListener);
			dialog.show();
		}
	}
	/**
	 * Builder whose dialog, created and shown in the constructor, holds two stacked text fields
	 * for title and description.
	 */
	static class ProjectCreateDialog extends AlertDialog.Builder
	{
		public ProjectCreateDialog(final Context context, DialogInterface.OnDismissListener onDismissListener) {
			super(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText titleEdit = new EditText(context);
			titleEdit.setHint(R.string.labelSP_projecttitle);
			layout.addView(titleEdit);
			final EditText descriptionEdit = new EditText(context);
			descriptionEdit.setHint(R.string.labelSP_projectdescription);
			layout.addView(descriptionEdit);

			this.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener()
{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					try {
						Debug.print("new project " + titleEdit.getText() + " " + descriptionEdit.getText());
						// The IOExceptions from createStudyProject, too short a name or an
						// existing project, appear as a UI message carrying their text, and
						// nothing is loaded.
						String studyProjectIntName = StudyProject.createStudyProject(titleEdit.getText().toString(), descriptionEdit.getText().toString(), 
								MainActivity.getPublicationLocale());
						// The new project is found again through the listing, so the object passed
						// on carries the names read back from the written file and the publication
						// locale.
						StudyProject.StudyProjectMediaData newProject = StudyProject.getStudyProjectMetaData(studyProjectIntName, MainActivity.getPublicationLocale());
						((ContentMainEnhancedPageSlider)MainActivity.getMainContentBaseView()).loadStudyProject(newProject, true);
						dialog.dismiss();
					}
					catch (IOException e) {
						MainActivity.showUiMessage("" + e.getMessage());
						e.printStackTrace();
					}
				}}
				);

			this.setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener()
{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = this.create();
			// The field layout is set on the created dialog, not on the builder.
			dialog.setView(layout);
			dialog.setOnDismissListener(onDismissListener);
			dialog.show();
		}
	}

	/**
	 * Copies the autosave folder into the project's directory on a background thread and deletes
	 * the autosave folder, then reloads the project content on the UI thread.
	 */
	protected static void keepAutosaveData(Context context, final String autosaveDir, final StudyProjectMediaData projectData)
	{
		AsyncTask<Void, Void, Integer> restoreTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					ReaderWriterRoutines.copyFileOrFolder(new File(autosaveDir), new File(ReaderWriterRoutines.getFilePath_StudyProjectBaseDir(projectData.getInternalNameString(), projectData.getLocale())), null);
					ReaderWriterRoutines.removeFolder(autosaveDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The result is 0 even when copying throws, so the message and the reload in
				// onPostExecute run in every case.
				return 0;
			}

			@Override
				protected void onPostExecute(Integer result) {

					if (result == 0) {
						MainActivity.showUiMessage("Finished");
						((ContentMainEnhancedPageSlider)MainActivity.getMainContentBaseView()).loadStudyProjectContent(projectData, false);
					}
				}
				};
				restoreTask.execute();
	}
	/**
	 * Three-way choice for leftover autosave data: keep copies it into the project in the
	 * background, revert deletes it, and cancel only closes the dialog; keep and revert both end
	 * by loading the project content.
	 */
	public static class ProjectHandleAutosaveDialog extends AlertDialog.Builder
	{
		// ask user how to handle this, keep changes and continue, revert, etc ...
		public ProjectHandleAutosaveDialog(final Context context, final StudyProjectMediaData projectData, final String autosaveDir, DialogInterface.OnDismissListener onDismissListener)
		{
			super(context);
			Debug.print("ProjectHandleAutosaveDialog " + projectData);

			setMessage("" + context.getResources().getString(R.string.messageSP_howto_handle_autosave));
			setPositiveButton(R.string.messageSP_howto_handle_autosave_btn_keep,
					new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					MainActivity.showUiMessage("Please wait!");
					keepAutosaveData(context, autosaveDir, projectData);
				}
			});
			setNeutralButton(R.string.dialogbutton_cancel,
					new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			setNegativeButton(R.string.messageSP_howto_handle_autosave_btn_revert,
					new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Revert removes the autosave folder and then loads the stored project content
					// without it.
					ReaderWriterRoutines.removeFolder(autosaveDir);
					((ContentMainEnhancedPageSlider)MainActivity.getMainContentBaseView()).loadStudyProjectContent(projectData, false);
				}
			}
			);
			final AlertDialog dialog = create();
			dialog.setOnDismissListener(onDismissListener);
			dialog.show();
	}
	}
	/**
	 * Wrapper object for using any kind of MediaData within UserNoteList
	 */
	public static class UserNoteTypeStudyProject implements UserNoteList.UserNoteListType
	{
		MediaData mStudyProjectData;

		public UserNoteTypeStudyProject(MediaData studyProjectData)
		{
			mStudyProjectData = studyProjectData;
		}
		
		public MediaData getStudyProjectData()
		{
			return mStudyProjectData;
		}

		/**
		 * Just if someone expects unique data here
		 */
		@Override
		public int hashCode()
		{
			Debug.print("UNTSP hashCode");
			// Hash and equality both use only the internal name, so they stay consistent: two
			// wrappers around different MediaData objects of the same project compare equal and
			// hash alike.
			return mStudyProjectData.getInternalNameString().hashCode();
		}

		/**
		 * Return true if logical same (does NOT mean it is same object instance)
		 */
		@Override
		public boolean equals(Object o)
		{
			Debug.print("UNTSP equals");
			boolean result = false;
			
			if (o instanceof UserNoteTypeStudyProject) {
				// Any other object, including null, compares unequal.
				result = (mStudyProjectData.getInternalNameString().equals( ((UserNoteTypeStudyProject)o).mStudyProjectData.getInternalNameString() ));
			}
			return result;
		}
	}
}
