/*
 * Manages the open study project: it tracks which ProjectMetaData is open and whether edit mode is
 * on, keeps the actions spinner menu in step with that state, and tells every StudyChangeListener
 * about project and edit mode changes. Each project's metadata lives in a per-project file named
 * metaData.xml.gz, read and written through MetaFile, together with a shortcut list holding the
 * active chapter and the fixed history entries. Loading a project reads those shortcuts back,
 * reopens the chapters and refills the history. Opening a project while another is open closes the
 * old one first and starts the new load from the close callback. ProjectsChooser lists the
 * projects, filled by ProjectsLoader in the background, and ProjectCreateDialog and
 * ProjectDeleteDialog add or remove project folders.
 */
package com.selravel.jwhelper.studyprojects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.AppOpsManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ShortcutController;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlBase$1;
import com.selravel.jwhelper.data.DataLoaderBase$ContentItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInformationBasic;
import com.selravel.jwhelper.data.XmlCtrl$XmlHandlingInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.tools.PrioAsyncTask;
import com.selravel.jwhelper.ui.ShortcutAdapter;
import com.selravel.jwhelper.ui.main.ContMainView;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ProjectsController {

    public final ProjectsParent mProjectsParent;
    /**
     * Null while no project is open; set by setStudyProjectData and cleared by closeStudyProject
     * only when the project being closed is this one.
     */
    public ProjectMetaData mCurrentStudyProject;
    /**
     * While true, closing a project stamps lastChange and saves it; switching it off through
     * setEditMode also saves.
     */
    public boolean mIsEditMode;
    public boolean mUnsavedData;
    /**
     * Notified in the order they were added, on project changes and on edit mode changes.
     */
    public final ArrayList<StudyChangeListener> mChangeListeners;
    /**
     * May be null, in which case updateActionsView does nothing and no menu is kept up to date.
     */
    public ExtendedSpinner mActionsView;
    /**
     * Counts load work in progress: raised when loadStudyProject starts and lowered when the
     * shortcuts of that project finish loading or when the load is refused as a duplicate.
     */
    public final AtomicInteger mPendingContents;
    /**
     * Disabled when a project closes and enabled after one loads; fixed shortcuts read from a
     * project are added to it as a HistoryShortcutSource.
     */
    public ShortcutController.ShortcutSource mShortcutListener;

    public ProjectsController(ProjectsParent parent) {
        mProjectsParent = parent;
        mCurrentStudyProject = null;
        mIsEditMode = false;
        mUnsavedData = false;
        mChangeListeners = new ArrayList<>();
        mPendingContents = new AtomicInteger(0);
    }

    /**
     * Clears the current project and notifies listeners with isNew=false only when oldProject is
     * the current one, but the save and the listener disabling below still apply to oldProject.
     * mIsEditMode is left as it is.
     */
    public final void closeStudyProject(ProjectMetaData oldProject, Runnable callback) {
        if (mCurrentStudyProject == oldProject) {
            mCurrentStudyProject = null;
            updateActionsView(null);
            for (StudyChangeListener listener : mChangeListeners) {
                listener.onProjectChange(false, oldProject, this);
            }
        }

        // save active study project
        try {
            // The lastChange stamp goes into oldProject before the save, and the save passes
            // saveHistory=true, so the file records the chapter and fixed history at the moment of
            // closing.
            if (mIsEditMode) {
                Long now = System.currentTimeMillis();
                oldProject.mContent.put("lastChange", now);
                saveMetaFile(oldProject, true, true);
            }
            if (mShortcutListener != null) {
                mShortcutListener.setEnabled(false);
            }
        } catch (IOException e) {
            // A failed save is only logged; the callback below still runs.
            Debug.printException(e);
        }

        // Runs last, after the old project is saved, so loadStudyProject can chain the next load
        // here and start from a closed state.
        if (callback != null) {
            callback.run();
        }
    }

    public File getProjectsMetaFile(ProjectMetaData data) {
        // The project base string is concatenated straight onto the file name, so any path
        // separator has to come from getProjectBase.
        return new File(((StorageUserContent) StorageInfoFactory.getStorageUserContent()).getProjectBase(data.getInternalNameString(),
                data.mLocale) + "metaData.xml.gz");
    }

    /**
     * springData is an optional MetaFile that is already built; startReadOnly picks the edit mode
     * the project opens in. A project with the same internal name as the open one is refused.
     */
    public void loadStudyProject(final ProjectMetaData projectData, final MetaFile springData, final boolean startReadOnly) {
        Debug.appendDebug("Load study project " + projectData.getInternalNameString() + " last: " + mCurrentStudyProject);

        mPendingContents.incrementAndGet();
        // this should be called if data is loaded, either immediately if no other data was open or after closing old data

        final Runnable loadCallback = new Runnable() {
            @Override
            public void run() {
                Debug.appendDebug("Load project " + projectData);
                mPendingContents.incrementAndGet();

                // Listeners get onProjectChange(true) before the onEditmodeChange that setEditMode
                // sends below.
                setStudyProjectData(projectData);

                mPendingContents.decrementAndGet();

                // Opening read-only calls setEditMode(false), which saves the project straight
                // away with the current chapter and fixed history.
                setEditMode(!startReadOnly);

                if (mShortcutListener != null) {
                    mShortcutListener.setEnabled(true);
                }

                // Without a preloaded MetaFile, a fresh one wraps projectData and its shortcuts
                // are read through triggerLoading below unless they are already marked as loaded.
                MetaFile loadedProject = springData;
                if (loadedProject == null) {
                    loadedProject = new MetaFile(projectData);
                }

                // The listener is registered before triggerLoading so a load that finishes at once
                // still reaches it.
                if (!((DataContentLoadControl.ItemsToLoad) loadedProject.mLoadingStatus).getInfo("shrtcts").mIsLoaded) {
                    // register the listener before the loading is triggered
                    LibraryInfoCache.OnCompleteListener listener = new LibraryInfoCache.OnCompleteListener() {
                        @Override
                        public void onComplete(Object object) {
                            // Mirrors saveMetaFile, which writes the active chapter followed only
                            // by fixed history entries: non-fixed shortcuts are opened as chapters
                            // through the main activity, and fixed ones go back into the history
                            // source.
                            final ArrayList<ShortcutAdapter.ShortcutItem> shortcuts = (ArrayList<ShortcutAdapter.ShortcutItem>) object;
                            Debug.appendDebug("Load project " + projectData.getInternalNameString() + ", loaded some more shortcuts: " + shortcuts.size());
                            for (ShortcutAdapter.ShortcutItem shrtct : shortcuts) {
                                if (!shrtct.isFixed()) {
                                    if (MainActivity.getActivity() != null) {
                                        MainActivity.getActivity().loadChapter(shrtct.mItemIdent, true, false);
                                    }
                                } else {
                                    if (mShortcutListener != null) {
                                        ((ShortcutController.HistoryShortcutSource) mShortcutListener).addEntry(shrtct);
                                    }
                                }
                            }
                            // Ends the load counted at the start of loadStudyProject.
                            mPendingContents.decrementAndGet();
                        }
                    };
                    // The listener is wrapped in a DataContentXmlBase$1 keyed on "shrtcts", the
                    // same key that is then loaded.
                    loadedProject.addContentChangedNotification(new DataContentXmlBase$1(loadedProject, "shrtcts", listener));
                    loadedProject.triggerLoading("shrtcts");
                }
            }
        };
        if (mCurrentStudyProject != null) {
            // Projects are compared by internal name, not by object, so a second ProjectMetaData
            // for the same folder counts as already loaded.
            if (mCurrentStudyProject.getInternalNameString().equals(projectData.getInternalNameString())) {
                MainActivity.showUiMessage("Is already loaded!", Toast.LENGTH_LONG);
                // Undoes the increment made on entry; the open project stays open and nothing is
                // saved.
                mPendingContents.decrementAndGet();
                return;
            }
            Debug.appendDebug("Close existing project " + mCurrentStudyProject);
            // The new project is loaded from the close callback, after the old one is saved.
            closeStudyProject(mCurrentStudyProject, loadCallback);
        } else {
            loadCallback.run();
        }
    }

    /**
     * Wraps data in a new MetaFile and writes it out. With overwriteExisting false an existing
     * file raises IOException, which the create dialog relies on. With saveHistory false the
     * shortcuts already stored are loaded first, so writing does not drop them.
     */
    public final void saveMetaFile(ProjectMetaData data, boolean saveHistory, boolean overwriteExisting) throws IOException {
        Debug.appendDebug("Saving project meta file " + data);
        File file = getProjectsMetaFile(data);
        if (file.exists() && !overwriteExisting) {
            throw new IOException("Studyproject already exists! (" + file.getPath() + ")");
        }
        MetaFile metaFile = new MetaFile(data);
        // The list is rebuilt from the live UI: the active chapter comes first, then every fixed
        // history shortcut in history order.
        if (saveHistory) {
            // save history as shortcuts
            final ArrayList<ShortcutAdapter.ShortcutItem> shortcuts = new ArrayList<>();

            ShortcutController.CombinedItemList shortcutItemList = ShortcutController.getInstance().mShortcutItems;
            ArrayList<ShortcutAdapter.ShortcutItem> historyShortcuts = shortcutItemList.getHistory();

            ContMainView mainView = MainActivity.getActivity().getMainContentBaseView();
            // With no main content view the list stays empty, and that empty list is still stored,
            // replacing any shortcuts saved before.
            if (mainView != null) {
                ChapterIdentHelper$ChapterIdentificationBase currentChapter = mainView.getActiveChapterIdent();
                if (currentChapter != null) {
                    shortcuts.add(ShortcutAdapter.createShortcut(currentChapter, false, false));
                }
                for (int i = 0; i < historyShortcuts.size(); i++) {
                    final ShortcutAdapter.ShortcutItem historyShrtct = historyShortcuts.get(i);
                    // Only fixed history entries are kept; non-fixed ones are not saved.
                    if (historyShrtct.isFixed()) {
                        shortcuts.add(historyShrtct);
                    }
                }
            }
            metaFile.getBonusContent().putItem("shrtcts", shortcuts);
        } else {
            // Reads the stored shortcuts from disk now, if not yet loaded, so writeContent2Xml
            // writes them back unchanged.
            if (!((DataContentLoadControl.ItemsToLoad) metaFile.mLoadingStatus).getInfo("shrtcts").mIsLoaded) {
                metaFile.forceLoadNow("shrtcts");
            }
        }
        metaFile.writeContent2Xml();
    }

    /**
     * Turning edit mode off saves the current project, even if edit mode was already off, so an
     * open project is required then: the save reads the internal name and locale of
     * mCurrentStudyProject.
     */
    public void setEditMode(boolean active) {
        if (!active) {
            try {
                saveMetaFile(mCurrentStudyProject, true, true);
            } catch (IOException e) {
                Debug.printException(e);
            }
        }
        // The flag is set after the save but before the menu refresh, so updateActionsView shows
        // the matching start or end entry.
        mIsEditMode = active;

        updateActionsView(mCurrentStudyProject);

        // notify listeners:
        if (mChangeListeners != null) {
            for (StudyChangeListener listener : mChangeListeners) {
                listener.onEditmodeChange(active, this);
            }
        }
    }

    /**
     * Replaces the current project without closing or saving the previous one; callers such as
     * loadStudyProject close it first.
     */
    public final void setStudyProjectData(ProjectMetaData studyProject) {
        mCurrentStudyProject = studyProject;
        updateActionsView(studyProject);

        for (StudyChangeListener listener : mChangeListeners) {
            listener.onProjectChange(true, studyProject, this);
        }
    }

    /**
     * Rebuilds the actions spinner menu for data, or empties it when data is null. For example,
     * with edit mode on it first fills [0, start, close, howto], removes both edit entries to get
     * [0, close, howto], finds close at index 1 and inserts end there, ending with [0, end, close,
     * howto].
     */
    public final void updateActionsView(ProjectMetaData data) {
        if (mActionsView == null) {
            return;
        }
        ProjectActionsAdapter adapter = (ProjectActionsAdapter) mActionsView.getAdapter();

        // The adapter is only created when there is a project to show; with no adapter and no
        // project nothing changes.
        if (adapter == null && data != null) {
            adapter = new ProjectActionsAdapter();
            mActionsView.setAdapter(adapter);
        }

        if (adapter != null) {

            if (data != null) {
                adapter.mProjectData = data;
                // The entry list is refilled while holding its lock.
                synchronized (adapter.entryIds) {
                    adapter.entryIds.clear();
                    // A placeholder first entry; the actions listener sets the selection back to
                    // position 0 after each choice.
                    adapter.entryIds.add(0);
                    adapter.entryIds.add(R.string.study_label_start_edit_mode);
                    adapter.entryIds.add(R.string.study_label_close_project);
                    adapter.entryIds.add(R.string.study_label_howto);
                }
            } else {
                // no project, reset menu
                adapter.entryIds.clear();
                adapter.mProjectData = null;
            }
            // Notifies once after the refill or reset, and again below once the edit mode entry is
            // in place.
            adapter.notifyDataSetChanged();

            if (data != null) {
                boolean isEditMode = mIsEditMode;
                // The cast to Integer makes remove(Object) delete by value instead of removing the
                // entry at that index.
                adapter.entryIds.remove((Integer) R.string.study_label_start_edit_mode);
                adapter.entryIds.remove((Integer) R.string.study_label_end_edit_mode);

                if (isEditMode) {
                    // Inserting right before close keeps the edit toggle in position 1, whichever
                    // of the two entries it is.
                    int insertPos = adapter.entryIds.indexOf((Integer) R.string.study_label_close_project);
                    adapter.entryIds.add(insertPos, R.string.study_label_end_edit_mode);
                } else {
                    int insertPos = adapter.entryIds.indexOf((Integer) R.string.study_label_close_project);
                    adapter.entryIds.add(insertPos, R.string.study_label_start_edit_mode);
                }

                adapter.notifyDataSetChanged();
            }

        }
    }


    public interface ProjectsParent {
    }

    /**
     * Acts only for the study actions spinner and only when menuItemClickTrigger equals 1; in
     * every case the selection is then put back to position 0.
     */
    public final ExtendedSpinner.ExtendedOnItemSelectedListener mActionsListener
            = new ExtendedSpinner.ExtendedOnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id, int menuItemClickTrigger) {
            if (parent.getId() == R.id.study_actions_spinner && menuItemClickTrigger == 1) {
                if (id == R.string.study_label_close_project) {
                    if (mCurrentStudyProject != null) {
                        // Closes without a callback, so no other project is loaded; if edit mode
                        // is on the project is saved first.
                        closeStudyProject(mCurrentStudyProject, null);
                    }
                } else if (id == R.string.study_label_start_edit_mode) {
                    setEditMode(true);
                } else if (id == R.string.study_label_end_edit_mode) {
                    setEditMode(false);
                } else if (id == R.string.study_label_howto) {
                    Context context = view.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.study_label_howto);
                    builder.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Resources res = context.getResources();
                    // The howto text is filled with the labels of the start edit and close
                    // entries, then parsed as HTML, so the string resource may hold markup.
                    Spanned message = Html.fromHtml(res.getString(R.string.study_msg_howto,
                            res.getString(R.string.study_label_start_edit_mode),
                            res.getString(R.string.study_label_close_project)));
                    builder.setMessage(message);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            // reset spinner:
            parent.setSelection(0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent, int menuItemClickTrigger) {

        }
    };

    /**
     * Project metadata stored in the inherited mContent map: the internal name sits under
     * "intName", and the locale is kept in a field and written to a Parcel after the base class
     * data.
     */
    public static class ProjectMetaData extends MetaData implements Notes.UserNoteListType {
        public final Locale mLocale;

        public ProjectMetaData(String internalName, Locale locale) {
            mLocale = locale;

            mContent.put("intName", internalName);
        }

        public boolean isReadOnlyDefault() {
            // A missing "readOnlyDefault" key counts as read-only, so the method returns true
            // unless the value was stored as false.
            Boolean readOnly = (Boolean) mContent.get("readOnlyDefault");

            return readOnly != null ? readOnly : true;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSerializable(mLocale);
        }
    }

    /**
     * Inner class, so each instance needs a ProjectsController, which getFilePath uses for the
     * file location. It holds two bonus items: "metaData" (the ProjectMetaData) and "shrtcts" (the
     * shortcut list).
     */
    public class MetaFile extends DataContentXmlBase {

        /**
         * Loads an existing project by folder name. A placeholder ProjectMetaData is stored first
         * so getFilePath can build the path, then forceLoadNow is expected to replace it with the
         * object read from the file.
         */
        public MetaFile(final String projectName, Locale locale) throws IOException {
            mXmlFileInformation = new XmlInfo();
            mXmlFileHandler = new XmlFileHandler(null);
            ProjectMetaData newData = new ProjectMetaData(projectName, locale);
            getBonusContent().putItem("metaData", newData);
            final String filePath = getXmlFileInformation().getFilePath();

            forceLoadNow("metaData");
            final ProjectMetaData data = getMetaData();

            // If the bonus item is still the placeholder, nothing was read and the project is
            // reported as unreadable.
            if (data == newData) {
                throw new IOException("Loading failed");
            } else {
                // The folder name given by the caller replaces whatever internal name the file
                // held.
                data.setInternalNameString(newData.getInternalNameString());
            }
        }

        /**
         * Wraps metadata that is already in memory; nothing is read from disk here.
         */
        public MetaFile(ProjectMetaData projectData) {
            mXmlFileInformation = new XmlInfo();
            mXmlFileHandler = new XmlFileHandler(null);
            getBonusContent().putItem("metaData", projectData);
        }

        public ProjectMetaData getMetaData() {
            return (ProjectMetaData) getBonusContent().get("metaData");
        }

        /**
         * Describes the XML file: root tag "studyProject", file version 1, and a path taken from
         * the current metadata.
         */
        public class XmlInfo implements XmlCtrl$XmlHandlingInfo, XmlCtrl$XmlFileInformationBasic, DataLoaderBase$ContentItemCreator,
                DataContentXmlBase.XmlFileLoadInformation {
            @Override
            public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
                return new XmlCtrl$XmlHeadInfo() {
                    @Override
                    public String getXmlHeadString() {
                        return "studyProject";
                    }

                    @Override
                    public Float getXmlFileVersion() {
                        return 1f;
                    }
                };
            }

            @Override
            public void onContentLoadFinished(ArrayList<String> loadedItems, final ReadXML.XmlHeader head) {

            }

            @Override
            public boolean mustBeLoadedFirst(String itemKey) {
                return true;
            }

            @Override
            public String getFilePath() {
                // Computed from getMetaData on every call, so the path follows whatever metadata
                // object is stored at that moment.
                final File file = getProjectsMetaFile(getMetaData());

                return file.getAbsolutePath();
            }

            @Override
            public Object createBonusItem(String itemName, Object parentItem) {
                if (itemName.equals("metaData")) {
                    // The new ProjectMetaData carries the internal name and locale of the current
                    // one, so the path stays the same.
                    return new ProjectMetaData(MetaFile.this.getMetaData().getInternalNameString(), MetaFile.this.getMetaData().mLocale);
                } else if (itemName.equals("shrtcts")) {
                    // Shortcuts are kept in a ShortcutList, which can create its own items.
                    return new ShortcutList();
                }
                return null;
            }

            @Override
            public int onContentLoadError(String item, Exception e, Object infoSubitem) {
                return 2;
            }

        }

        /**
         * Creates a ShortcutItem for each "shrtcut" tag and returns null for any other tag.
         */
        public class ShortcutList extends ArrayList<ShortcutAdapter.ShortcutItem> implements ItemCreatorList.ItemCreator {

            @Override
            public Object createItem(Object itemTag, String name) {
                if ("shrtcut".equals(itemTag)) {
                    return new ShortcutAdapter.ShortcutItem();
                }
                return null;
            }
        }
    }

    /**
     * Builds the project list off the UI thread. The controller and chooser are held only weakly,
     * so a pending task does not keep them reachable; if either is gone the result is null.
     */
    public static class ProjectsLoader extends PrioAsyncTask {
        public final WeakReference<ProjectsController> mProjects;
        public final WeakReference<ProjectsChooser> mRequester;

        public ProjectsLoader(ProjectsController controller, ProjectsChooser chooser) {
            mProjects = new WeakReference<>(controller);
            mRequester = new WeakReference<>(chooser);
        }

        @Override
        public Object doInBackground(Object[] params) {
            ArrayList<ProjectMetaData> sortedFiles = null;

            ProjectsChooser chooser = mRequester.get();
            ProjectsController projects = mProjects.get();
            if (chooser != null && projects != null) {
                try {
                    Locale locale = MainActivity.getPublicationLocale();
                    StorageUserContent storage = (StorageUserContent) StorageInfoFactory.getStorageUserContent();
                    // Finds the project files for the current publication locale; the name of each
                    // file's parent folder is used as the project's internal name.
                    File[] files = storage.getAvailableStudyProjects(locale);

                    ArrayList<ProjectMetaData> loadedFiles = new ArrayList<>(files.length);
                    for (File file : files) {
                        final File dir = file.getParentFile();
                        // Needs the controller instance because MetaFile is an inner class. An
                        // IOException from any single project aborts the whole loop, and the
                        // result is then null.
                        ProjectMetaData metaData = projects.new MetaFile(dir.getName(), locale).getMetaData();
                        loadedFiles.add(metaData);
                    }
                    // Kept in the order getAvailableStudyProjects returned the files.
                    sortedFiles = loadedFiles;
                } catch (IOException e) {
                    Debug.printException(e);
                }
            }
            return sortedFiles;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Any result, including null, is handed to the adapter unchanged, and only while the
            // chooser still exists.
            ArrayList<ProjectMetaData> sortedFiles = (ArrayList<ProjectMetaData>) obj;
            ProjectsChooser chooser = mRequester.get();
            if (chooser != null) {
                ProjectsAdapter adapter = (ProjectsAdapter) chooser.mListView.getAdapter();
                adapter.mProjectsList = sortedFiles;
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the project chooser dialog: a cancel button, a vertical RecyclerView backed by
     * ProjectsAdapter, and a create button. The constructor neither shows mDialog nor calls
     * loadProjects.
     */
    public class ProjectsChooser {
        public final AlertDialog mDialog;
        public final RecyclerView mListView;

        public ProjectsChooser(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();

            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(R.layout.study_project_chooser_dialog, null);
            dialog.setView(content);
            RecyclerView listView = content.findViewById(R.id.study_projects_list);

            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The adapter's item actions hold this chooser, so they can call loadProjects on it.
            RecyclerView.Adapter adapter = new ProjectsAdapter(new ProjectsController$ProjectsChooser$2(this, ProjectsController.this));
            mDialog = dialog;
            listView.setAdapter(adapter);
            mListView = listView;

            Button createBtn = content.findViewById(R.id.dialogSP_btn_create);
            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ProjectCreateDialog(v.getContext(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The list is reloaded after the create dialog closes, whichever
                            // button closed it, so a newly saved project appears.
                            dialog.dismiss();
                            loadProjects();
                        }
                    });
                }
            });
        }

        /**
         * Starts a ProjectsLoader with priority 3; the adapter receives the list in onPostExecute.
         */
        void loadProjects() {
            final ProjectsLoader loader = new ProjectsLoader(ProjectsController.this, this);
            loader.executeWithPrio(3);
        }
    }

    /**
     * A builder that shows its dialog from the constructor, with a title field and a description
     * field stacked vertically.
     */
    public class ProjectCreateDialog extends AlertDialog.Builder {
        public ProjectCreateDialog(final Context context, DialogInterface.OnDismissListener listener) {
            super(context);
            // Create Layout for dynamic View adding
            ViewGroup nestContent = new LinearLayout(context);
            ((LinearLayout) nestContent).setOrientation(LinearLayout.VERTICAL);

            // Add EditText (Dynamic)
            final EditText titleEdit = new EditText(context);
            titleEdit.setHint(R.string.labelSP_projecttitle);
            nestContent.addView(titleEdit);

            // Add 2nd EditText (Dynamic)
            final EditText descEdit = new EditText(context);
            descEdit.setHint(R.string.labelSP_projectdescription);
            nestContent.addView(descEdit);


            setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String title = titleEdit.getText().toString();
                    // Titles shorter than 5 characters are refused with a message and nothing is
                    // saved.
                    if (title.length() < 5) {
                        MainActivity.showUiMessage("studyproject Name to short (" + title + ")", Toast.LENGTH_LONG);
                        return;
                    }
                    try {
                        final Locale locale = MainActivity.getPublicationLocale();
                        final String desc = descEdit.getText().toString();

                        // Angle brackets become parentheses in both texts, so "<Ruth>" is stored
                        // as "(Ruth)".
                        String printTitle = title.replace('<','(').replace('>',')');
                        String printDesc = desc.replace('<','(').replace('>',')');

                        // The internal name, and with it the project folder, comes from the
                        // printable title.
                        String internalName = AppOpsManagerCompat.makeInternalName(printTitle);
                        ProjectMetaData metaData = new ProjectMetaData(internalName, locale);
                        metaData.mContent.put("print", printTitle);
                        metaData.mContent.put("description", printDesc);

                        Long now = System.currentTimeMillis();
                        metaData.mContent.put("lastChange", now);
                        // saveHistory=false and overwriteExisting=false, so a project with the
                        // same internal name raises IOException, shown below, instead of being
                        // overwritten.
                        saveMetaFile(metaData, false, false);
                        // Opens the new project in edit mode, closing any project that is already
                        // open.
                        loadStudyProject(metaData, null, false);

                        dialog.dismiss();
                    } catch (IOException e) {
                        // The concatenation turns a null message into the text "null".
                        MainActivity.showUiMessage("" + e.getMessage(), Toast.LENGTH_LONG);
                        Debug.printException(e);
                    }
                }
            });
            setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = create();
            dialog.setView(nestContent);
            // The caller's listener runs whenever this dialog is dismissed, by either button or
            // otherwise.
            dialog.setOnDismissListener(listener);
            dialog.show();
        }
    }

    /**
     * Asks for confirmation with the project's printable name, then deletes the project's base
     * folder for its internal name and locale. The caller's dismiss listener runs afterwards.
     */
    public class ProjectDeleteDialog extends AlertDialog.Builder {
        public ProjectDeleteDialog(final Context context, final ProjectMetaData projectData, DialogInterface.OnDismissListener listener) {
            super(context);
            setMessage(context.getResources().getString(R.string.study_label_confirm_delete_project, projectData.getPrintableName()));
            setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean success = StorageLocation.removeFileOrFolder(((StorageUserContent) StorageInfoFactory.getStorageUserContent())
                            .getProjectBase(projectData.getInternalNameString(), projectData.mLocale));
                    // Deletion failures are reported to the user; no exception is thrown.
                    if (!success) {
                        MainActivity.showUiMessage("Sorry, error on delete study project", Toast.LENGTH_LONG);
                    }
                }
            });
            setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = create();
            dialog.setOnDismissListener(listener);
            dialog.show();
        }
    }


    /**
     * Snapshot of the controller's open project, unsaved flag and edit mode.
     */
    public static class State implements Parcelable {

        public ProjectMetaData mProjectData;
        public boolean mUnsavedData;
        public boolean mEditMode;

        public State(ProjectsController controller) {
            mProjectData = controller.mCurrentStudyProject;
            mUnsavedData = controller.mUnsavedData;
            mEditMode = controller.mIsEditMode;
        }

        /**
         * The no-arg form matches a controller with no open project, edit mode off and no unsaved
         * data.
         */
        public State() {
            mProjectData = null;
            mUnsavedData = false;
            mEditMode = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }


        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State();
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    /**
     * onProjectChange gets isNew=true when a project is set and false when it is closed;
     * onEditmodeChange comes after mIsEditMode is updated and the menu is refreshed.
     */
    public interface StudyChangeListener {
        void onEditmodeChange(boolean isEditMode, ProjectsController controller);
        void onProjectChange(boolean isNew, ProjectMetaData projectData, ProjectsController controller);
    }
}
