package com.selravel.jwhelper.merged;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.DataItemContainer;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.files.FileChangeObserver;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.HlStylesFileDetails;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$2;
import com.selravel.jwhelper.ui.projects.ProjectsController$ProjectActionsObserver;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.AboutFragment;
import com.selravel.jwhelper.ui.settings.about.UpdateCheckResult;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.xml.FileTargetImpl;
import com.selravel.jwhelper.xml.LoadedXmlDetails;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One class serving several roles, picked by classId. The i...Converters fields hold what each
 * role works on.
 * <ul>
 * <li>PROJECTS (1), the projects controller of MainActivity: iInstantConverters the
 * ProjectsViewModel, iPartialConverters the MainActivity, iDurationConverters the tools,
 * iIntervalConverters the project chooser (made on first use).</li>
 * <li>ON_DEMAND (2), loads single chapters when they are asked for: iPartialConverters the loader
 * facade (PrimeToolsImpl), iDurationConverters the settings, iPeriodConverters the app
 * environment, iInstantConverters the status of each chapter, iIntervalConverters the page
 * search (set by the application).</li>
 * <li>NTS_SAVER (3), saves changed notes files 15 s after the first change: iDurationConverters
 * the notes file registry, iInstantConverters the message view (its handler delays the save),
 * iPartialConverters the queue of save tasks, iPeriodConverters the loader and
 * iIntervalConverters the indexer (both set by the application).</li>
 * <li>FILE (4), reads and writes the XML file of a file description: iInstantConverters the
 * description (ObservableProperty), iPeriodConverters the app environment, iPartialConverters the
 * header of the file read last; observes the file for changes by others.</li>
 * <li>ABOUT (5), the version view of the settings: iInstantConverters the version history web
 * view, iPartialConverters the available version label, iIntervalConverters the settings
 * activity, iDurationConverters the running update dialog.</li>
 * </ul>
 */
public final class ConverterManager implements Observer {
    public static final int PROJECTS = 1;
    public static final int ON_DEMAND = 2;
    public static final int NTS_SAVER = 3;
    public static final int FILE = 4;
    public static final int ABOUT = 5;

    public final int classId;
    public Object iInstantConverters;
    public Object iPartialConverters;
    public Object iDurationConverters;
    public Object iPeriodConverters;
    public Object iIntervalConverters;

    /** FILE: observes the file; null while nobody listens. */
    private FileChangeObserver mFileObserver;
    /** FILE: who is told about changes of the file by others. */
    private DataContentXmlBase$2 mFileChangeListener;
    /** FILE: own saves are not reported. */
    private boolean mObservationPaused;
    /** ABOUT: the own text colours of the available version label. */
    private ColorStateList mDefaultVersionColors;

    /** PROJECTS role. */
    public ConverterManager(ProjectsViewModel viewModel, MainActivity activity, PrimeToolsImpl tools) {
        this.classId = PROJECTS;
        this.iInstantConverters = viewModel;
        this.iPartialConverters = activity;
        this.iDurationConverters = tools;
    }

    /** ON_DEMAND role. */
    public ConverterManager(PrimeToolsImpl loader, AppSettingsImpl settings, CardView$1 env) {
        this.classId = ON_DEMAND;
        this.iPartialConverters = loader;
        this.iDurationConverters = settings;
        this.iPeriodConverters = env;
        this.iInstantConverters = new HashMap();
    }

    /** NTS_SAVER role. */
    public ConverterManager(NtsFileRegistry registry, UserMessageView messageView) {
        this.classId = NTS_SAVER;
        this.iDurationConverters = registry;
        this.iInstantConverters = messageView;
        this.iPartialConverters = new LinkedBlockingQueue();
    }

    /** FILE role. */
    public ConverterManager(ObservableProperty fileDesc, CardView$1 env) {
        this.classId = FILE;
        this.iInstantConverters = fileDesc;
        this.iPeriodConverters = env;
    }

    /**
     * ABOUT role: shows the app version (five clicks switch the developer mode), checks for an
     * update on request and shows its state; an available update is installed by a click on it.
     */
    public ConverterManager(ViewGroup section, VersionViewModel viewModel, SettingsActivity tools, AboutFragment fragment) {
        this.classId = ABOUT;
        this.iIntervalConverters = tools;
        Resources res = section.getResources();
        TextView currentVersion = (TextView) section.findViewById(R.id.SettingsTextViewAppVersion);
        currentVersion.setText(res.getString(R.string.label_current_version, JWHelperApplication.getAppVersionString()));
        currentVersion.setOnClickListener(new Toolbar$4(viewModel, 12));
        TextView availableVersion = (TextView) section.findViewById(R.id.SettingsVerViewAvailableVersion);
        this.iPartialConverters = availableVersion;
        mDefaultVersionColors = availableVersion.getTextColors();
        availableVersion.setOnClickListener(new ParagraphItemAdapter$2(this, tools, viewModel, (byte) 2));
        Button checkUpdate = (Button) section.findViewById(R.id.SettingsButtonCheckUpdate);
        checkUpdate.setOnClickListener(new StepStorageView$2(this, viewModel, (byte) 8));
        this.iInstantConverters = (WebView) section.findViewById(R.id.VersionHistoryView);
        viewModel.availableVersionLiveData.observe(fragment.getViewLifecycleOwner(), this);
        this.iDurationConverters = null;
        this.iPeriodConverters = viewModel;
    }

    // ------------------------------------------------------------------ PROJECTS

    /**
     * The project actions spinner: shown while a project is open, its edit entry follows the edit
     * mode; the chosen actions go to this controller.
     */
    public void setActionsView(ExtendedSpinner spinner) {
        HlPreview actions = new HlPreview(spinner);
        actions.viewWithPreviewHl = this;
        ProjectsViewModel viewModel = (ProjectsViewModel) iInstantConverters;
        MainActivity activity = (MainActivity) iPartialConverters;
        viewModel.projectMeta.observe(activity, new ProjectsController$ProjectActionsObserver(actions, (byte) 0));
        viewModel.isEditMode.observe(activity, new ProjectsController$ProjectActionsObserver(actions, (byte) 1));
    }

    // ------------------------------------------------------------------ ON_DEMAND

    public void setStatus(ChpKeyIdent chapter, Object status) {
        HashMap statusMap = (HashMap) iInstantConverters;
        synchronized (statusMap) {
            statusMap.put(chapter, status);
        }
    }

    // ------------------------------------------------------------------ FILE

    /**
     * Reads the file into the loading task: the items of the tags the task wants are created by
     * the file description, read and handed to the task; the others are skipped. A file whose
     * content is one item ("flat") gives the item "content".
     */
    public void read(DataLoadingTask task) throws IOException, XmlPullParserException {
        ObservableProperty fileDesc = (ObservableProperty) iInstantConverters;
        HlStylesFileDetails details = (HlStylesFileDetails) fileDesc.value;
        ReadXml xml = new ReadXml(fileDesc.getFilePath());
        try {
            LoadedXmlDetails header = xml.startXmlParse(details.getContentDesc(), 0f, details.getFileVersion());
            iPartialConverters = header;
            if (details.mReadFlat) {
                xml.nextTagOrText();
                readItem(xml, "content", task, fileDesc);
            } else {
                while (((XmlPullParser) xml.mParser).nextTag() != XmlPullParser.END_TAG) {
                    String tag = ((XmlPullParser) xml.mParser).getName();
                    readItem(xml, tag, task, fileDesc);
                    xml.requireEndTag(tag);
                }
            }
            xml.finishXmlParse();
        } finally {
            xml.closeParser();
        }
    }

    private static void readItem(ReadXml xml, String tag, DataLoadingTask task, ObservableProperty fileDesc) throws IOException, XmlPullParserException {
        if (!"content".equals(tag) && !task.onTagFound(tag)) {
            xml.skip();
            return;
        }
        Object item;
        try {
            item = fileDesc.createBonusItem(tag);
        } catch (UnimplementedTagException e) {
            task.onItemError(tag, null, e);
            xml.skip();
            return;
        }
        if (item == null) {
            task.onItemError(tag, null, new UnimplementedTagException(tag));
            xml.skip();
            return;
        }
        try {
            ((ReadFromXml) item).read(xml);
            task.onItemComplete(tag, item);
        } catch (XmlPullParserException e) {
            task.onItemError(tag, item, e);
            throw e;
        }
    }

    /**
     * Writes the items of the container to the file, with the header of the file description and
     * the app version. The file is replaced only when at least one item wrote something; returns
     * whether it was.
     */
    public boolean write(DataItemContainer content, DateTime lastUpdate) throws java.io.UnsupportedEncodingException {
        ObservableProperty fileDesc = (ObservableProperty) iInstantConverters;
        HlStylesFileDetails details = (HlStylesFileDetails) fileDesc.value;
        FileTargetImpl target = new FileTargetImpl(fileDesc.getFilePath(), lastUpdate);
        boolean hasItem = false;
        try {
            target.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            target.appendStartTag("root");
            target.appendTag("file_content", details.getContentDesc());
            target.appendTag("file_version", String.valueOf(details.getFileVersion()));
            target.appendTag("app_version", String.valueOf(((CardView$1) iPeriodConverters).getAppVersion()));
            target.appendTag("cdate", DateTimeFormat.forPattern("yyyy-MM-dd").print(lastUpdate));
            target.appendStartTag("content");
            for (int i = 0; i < content.size(); i++) {
                Object key = content.keyAt(i);
                Object item = content.mInnerList.valueAt(i);
                if (!(item instanceof WriteToXml)) {
                    throw new IllegalStateException("item not exportable! (" + key + ": " + item + ")");
                }
                if (((WriteToXml) item).writeToXml(target)) {
                    hasItem = true;
                }
            }
            if (hasItem) {
                target.appendEndTag("content");
                target.appendEndTag("root");
                target.commit();
            } else {
                target.rewind();
            }
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            target.rewind();
            throw e;
        }
        return hasItem;
    }

    /**
     * Changes of the file made by others are told to the listener (it reloads its file); null
     * ends the observation.
     */
    public void setFileChangeListener(DataContentXmlBase$2 listener) {
        mFileChangeListener = listener;
        if (listener == null) {
            if (mFileObserver != null) {
                mFileObserver.stopWatching();
            }
            return;
        }
        if (mFileObserver == null) {
            mFileObserver = new FileChangeObserver(new File(((ObservableProperty) iInstantConverters).getFilePath()));
        }
        mFileObserver.mListener = listener;
        if (!mObservationPaused) {
            mFileObserver.startWatching(false);
        }
    }

    /**
     * Pauses the observation while the app writes the file itself; after the pause the own write
     * is not reported.
     */
    public void setFileChgObservationPause(boolean pause) {
        mObservationPaused = pause;
        if (mFileObserver == null || mFileChangeListener == null) {
            return;
        }
        if (pause) {
            mFileObserver.stopWatching();
        } else {
            mFileObserver.startWatching(true);
        }
    }

    // ------------------------------------------------------------------ ABOUT

    /** ABOUT: the state of the update check. */
    @Override
    public void onChanged(Object value) {
        UpdateCheckResult result = (UpdateCheckResult) value;
        TextView availableVersion = (TextView) iPartialConverters;
        Resources res = availableVersion.getResources();
        VersionViewModel viewModel = (VersionViewModel) iPeriodConverters;
        String state;
        boolean updateAvailable = false;
        switch (result) {
            case LOADING:
                state = res.getString(R.string.label_processing);
                break;
            case AVAILABLE:
                state = viewModel.updateCheckResult.versionString;
                updateAvailable = true;
                break;
            case UP_TO_DATE:
                state = viewModel.updateCheckResult != null ? viewModel.updateCheckResult.versionString : "";
                break;
            case NO_NETWORK:
                state = res.getString(R.string.message_offline);
                break;
            case UNAVAILABLE:
                state = res.getString(R.string.error_content_could_not_be_loaded);
                break;
            default:
                state = "?";
        }
        availableVersion.setText(res.getString(R.string.label_available_version, state));
        availableVersion.setEnabled(updateAvailable);
        if (updateAvailable) {
            availableVersion.setTextColor(Color.BLUE);
        } else {
            availableVersion.setTextColor(mDefaultVersionColors);
        }
    }

    @Override
    public String toString() {
        if (classId == FILE) {
            return "XmlFileSrc{" + iInstantConverters + "}";
        }
        return super.toString();
    }
}
