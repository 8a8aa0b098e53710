/*
 * FontRequest merges several unrelated roles into one class, and the constructor that runs fixes
 * which role applies by setting classId. Role 0 is a font-provider request made of an authority, a
 * package, a query and certificate groups. Role 2 holds the projects objects that setActionsView
 * needs. Roles 3 and 4 find views inside a settings layout and wire them to a storage or a Bible
 * view model through listeners and LiveData observers owned by the SettingsActivity. The five
 * Object fields are reused with a different type in each role, so any reader must cast them
 * according to classId; toString formats role 0 only.
 */
package com.selravel.jwhelper.merged;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.LiveData;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.core.storage.AvailableStorage$PathList;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl$LoadingStatusListener;
import com.selravel.jwhelper.ui.projects.ProjectsController$ProjectActionsObserver;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.SettingsFragmentTools;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsSelectionListener;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsView$BibleInfoAndActionObserver;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsView$BibleActionClickListener;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsView$SelectionAndLoadingObserver;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsView$LocaleAdapter;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSpinnerAdapter;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import java.util.List;
import java.util.Objects;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;


public final class FontRequest {
    // Selects which of the merged roles this instance plays; the fields hold role-specific objects.
    public final int classId;
    /**
     * What each field holds depends on classId: in role 3 they are the chooser spinner, the action
     * button, the warning text, the SettingsFragmentTools and the view model; in role 4 they are
     * two spinners, the loading view, the details holder and the single-action holder.
     */
    public Object mProviderAuthority, mProviderPackage, mQuery, mCertificates, mIdentifier;

    /**
     * Role 6 assigns no field, so all five stay null and toString takes the default branch.
     */
    public FontRequest() {
        this.classId = 6;
    }

    public String toString() {
        // Only role 0 has custom text; every other classId returns the Object form of class name
        // and hash.
        switch (this.classId) {
            case 0:
                // Must be a List of Lists of byte[], which only the role-0 constructor guarantees
                // to be non-null.
                List list = (List) this.mCertificates;
                StringBuilder sb = new StringBuilder();
                // For authority "a", package "p" and query "q" this writes "FontRequest
                // {mProviderAuthority: a, mProviderPackage: p, mQuery: q, mCertificates:"; a null
                // query prints as "null" through string concatenation.
                sb.append("FontRequest {mProviderAuthority: " + ((String) this.mProviderAuthority) + ", mProviderPackage: " + ((String) this.mProviderPackage) + ", mQuery: " + ((String) this.mQuery) + ", mCertificates:");
                // Each outer element is one group written as " [" then its quoted entries then "
                // ]"; with an empty list the result ends in "mCertificates:}mCertificatesArray:
                // 0".
                for (int i = 0; i < list.size(); i++) {
                    sb.append(" [");
                    List certificateGroup = (List) list.get(i);
                    for (int j = 0; j < certificateGroup.size(); j++) {
                        sb.append(" \"");
                        // Base64.DEFAULT wraps long output and ends with a line break, so a quoted
                        // value can span lines.
                        sb.append(Base64.encodeToString((byte[]) certificateGroup.get(j), Base64.DEFAULT));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}");
                // Appended directly after the closing brace, with the count fixed at 0.
                sb.append("mCertificatesArray: 0");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Role 2 only stores the three objects; setActionsView later reads the view model and the
     * activity, while mQuery is not read in this class.
     */
    public FontRequest(ProjectsViewModel projectsViewModel, MainActivity mainActivity, IndexTaskManager tooltipPopup) {
        this.classId = 2;
        this.mProviderAuthority = projectsViewModel;
        this.mProviderPackage = mainActivity;
        this.mQuery = tooltipPopup;
    }

    /**
     * Role 4 builds two BibleDownloader holders: bibleContent collects the spinners, the loading
     * view and the two sub-holders, and bibleDetails holds the info panel views; every observer
     * below is given bibleContent.
     */
    public FontRequest(ViewGroup viewGroup, BibleSettingsViewModel bibleSettingsViewModel, SettingsFragmentTools settingsFragmentTools) {
        this.classId = 4;
        // The cast throws ClassCastException unless the tools object is a SettingsActivity, and
        // getClass throws NullPointerException when it is null; the activity then serves as the
        // LifecycleOwner for every observe call.
        SettingsActivity settingsActivity = (SettingsActivity) settingsFragmentTools;
        settingsActivity.getClass();
        // The observers below read their views from this holder (as in ContentFragment).
        BibleDownloader bibleContent = new BibleDownloader();
        bibleContent.localeRes = bibleSettingsViewModel;
        // The locale spinner gets its selection listener before its adapter, and the adapter data
        // comes from the static locale list in MetadataRepo.
        ExtendedSpinner extendedSpinner = (ExtendedSpinner) viewGroup.findViewById(R.id.set_cont_bible_locale_select);
        this.mProviderAuthority = extendedSpinner;
        bibleContent.parser = extendedSpinner;
        extendedSpinner.setExtendedOnItemSelectedListener(new HlPreview(bibleContent, bibleSettingsViewModel, (byte) 20, false));
        BibleSettingsView$LocaleAdapter localeAdapter = new BibleSettingsView$LocaleAdapter();
        bibleSettingsViewModel.getClass();
        localeAdapter.mData = MetadataRepo.getAllAvailablePublicationLocales();
        // The adapter is filled and notified before it is attached to the spinner.
        localeAdapter.notifyDataSetChanged();
        extendedSpinner.setAdapter(localeAdapter);
        ExtendedSpinner extendedSpinner2 = (ExtendedSpinner) viewGroup.findViewById(R.id.set_cont_bib_select);
        this.mProviderPackage = extendedSpinner2;
        bibleContent.mBibleStructureData = extendedSpinner2;
        extendedSpinner2.setAdapter(new BibleSpinnerAdapter());
        extendedSpinner2.setExtendedOnItemSelectedListener(new GlideExperiments(bibleSettingsViewModel, (byte) 4));
        // Stored both here and in bibleContent so that the holder's observers can reach the
        // loading view.
        this.mQuery = viewGroup.findViewById(R.id.set_cont_bib_loading);
        bibleContent.mStorage = this.mQuery;
        View findViewById = viewGroup.findViewById(R.id.set_cont_bib_lay_bible_info);
        BibleDownloader bibleDetails = new BibleDownloader();
        bibleDetails.parser = findViewById;
        bibleDetails.mStorage = (TextView) findViewById.findViewById(R.id.set_cont_bible_detail_txt);
        View findViewById2 = (Button) findViewById.findViewById(R.id.set_cont_bib_btn_set_default);
        bibleDetails.mBibleStructureData = findViewById2;
        bibleDetails.urlToBlDecoderTools = (TextView) findViewById.findViewById(R.id.set_cont_bib_msg_default_bible);
        bibleDetails.blKeyFactory = (TextView) findViewById.findViewById(R.id.set_cont_bib_stdynts_info);
        bibleDetails.localeRes = (TextView) findViewById.findViewById(R.id.set_cont_bib_media_info);
        this.mCertificates = bibleDetails;
        bibleContent.blKeyFactory = bibleDetails;
        // The set-default button and the single-action button share one listener class; the byte
        // code 0 or 1 passed here tells the two apart.
        findViewById2.setOnClickListener(new BibleSettingsView$BibleActionClickListener(bibleSettingsViewModel, (byte) 0));
        View findViewById3 = viewGroup.findViewById(R.id.set_cont_bib_lay_single_action);
        // A MetadataRepo instance is reused only as a holder for the single-action panel views.
        MetadataRepo metadataRepo = new MetadataRepo((byte) 21, false);
        metadataRepo.mMetadataList = findViewById3;
        metadataRepo.mEmojiCharArray = (TextView) findViewById3.findViewById(R.id.set_cont_bib_single_action_info);
        metadataRepo.mRootNode = (TextView) findViewById3.findViewById(R.id.set_cont_bib_single_action_status);
        View findViewById4 = (Button) findViewById3.findViewById(R.id.set_cont_bib_single_action_btn);
        metadataRepo.mTypeface = findViewById4;
        this.mIdentifier = metadataRepo;
        bibleContent.urlToBlDecoderTools = metadataRepo;
        findViewById4.setOnClickListener(new BibleSettingsView$BibleActionClickListener(bibleSettingsViewModel, (byte) 1));
        // The locale observer is registered before updateBibleList runs, and the other five
        // observers are registered after it; the byte codes 0 to 3 spread one observer class over
        // four streams.
        bibleSettingsViewModel.selectedLocaleLiveData.observe(settingsActivity, new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 0));
        bibleSettingsViewModel.updateBibleList();
        bibleSettingsViewModel.translationLiveData.observe(settingsActivity, new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 1));
        bibleSettingsViewModel.selectedBibleKeyLiveData.observe(settingsActivity, new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 2));
        bibleSettingsViewModel.bibleInfoLiveData.observe(settingsActivity, new BibleSettingsView$BibleInfoAndActionObserver(bibleContent, (byte) 0));
        bibleSettingsViewModel.pendingActionLiveData.observe(settingsActivity, new BibleSettingsView$BibleInfoAndActionObserver(bibleContent, (byte) 1));
        bibleSettingsViewModel.isLoadingLiveData.observe(settingsActivity, new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 3));
        // Status lines are shown through a filter limited to 5 lines, whose listener forwards to
        // bibleContent.
        LoadingStatusFilter loadingStatusFilter = new LoadingStatusFilter(extendedSpinner2.getContext());
        loadingStatusFilter.maxLines = 5;
        MenuBarCtrl$LoadingStatusListener statusListener = new MenuBarCtrl$LoadingStatusListener(bibleContent, (byte) 2);
        loadingStatusFilter.mListeners.add(statusListener);
        // Created lazily so that observe never runs on null; unlike the storage role, nothing is
        // registered with the task handler here.
        if (bibleSettingsViewModel.loadingStatusLiveData == null) {
            bibleSettingsViewModel.loadingStatusLiveData = new EventEmitter();
        }
        bibleSettingsViewModel.loadingStatusLiveData.observe(settingsActivity, loadingStatusFilter);
    }

    /**
     * Role 3 wires the storage chooser, its action button, a warning text and the clear-cache
     * button to the storage view model.
     */
    public FontRequest(ViewGroup viewGroup, StorageSettingsViewModel storageSettingsViewModel, SettingsFragmentTools settingsFragmentTools) {
        this.classId = 3;
        this.mIdentifier = storageSettingsViewModel;
        this.mCertificates = settingsFragmentTools;
        Button button = (Button) viewGroup.findViewById(R.id.settings_basic_storage_action_btn);
        this.mProviderPackage = button;
        button.setOnClickListener(new Toolbar$4(this, 13));
        TextView textView = (TextView) viewGroup.findViewById(R.id.settings_basic_storage_msg_warn);
        this.mQuery = textView;
        ExtendedSpinner extendedSpinner = (ExtendedSpinner) viewGroup.findViewById(R.id.settings_basic_storage_chooser);
        this.mProviderAuthority = extendedSpinner;
        // The warning starts empty whatever text the layout declares.
        textView.setText((CharSequence) null);
        extendedSpinner.setExtendedOnItemSelectedListener(new StorageSettingsSelectionListener(this, storageSettingsViewModel));
        MetadataRepo metadataRepo = storageSettingsViewModel.storagePathList;
        // The path list is computed only when none is cached in mRootNode yet, so repeated
        // construction reuses it.
        if (((AvailableStorage$PathList) metadataRepo.mRootNode) == null) {
            metadataRepo.updatePathList();
        }
        AvailableStorage$PathList pathList = (AvailableStorage$PathList) metadataRepo.mRootNode;
        StorageLocChooserAdapter storageLocChooserAdapter = new StorageLocChooserAdapter(false);
        storageLocChooserAdapter.mData = pathList;
        storageLocChooserAdapter.notifyDataSetChanged();
        extendedSpinner.setAdapter(storageLocChooserAdapter);
        ((Button) viewGroup.findViewById(R.id.btn_settings_clearcache)).setOnClickListener(new Toolbar$4(storageSettingsViewModel, 14));
        SettingsActivity settingsActivity = (SettingsActivity) settingsFragmentTools;
        settingsActivity.getClass();
        storageSettingsViewModel.storageAction.observe(settingsActivity, new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, 13));
        // A second, separate StorageSettingsSelectionListener instance also observes the base
        // path, so spinner selections and base-path changes reach the same handler type.
        storageSettingsViewModel.basePathLiveData.observe(settingsActivity, new StorageSettingsSelectionListener(this, storageSettingsViewModel));
        Context context = viewGroup.getContext();
        LoadingStatusFilter loadingStatusFilter = new LoadingStatusFilter(context);
        loadingStatusFilter.maxLines = 5;
        // The listener receives this instance, so loading-status lines are applied to the views
        // stored in the fields above.
        MenuBarCtrl$LoadingStatusListener statusListener = new MenuBarCtrl$LoadingStatusListener(this, 1);
        loadingStatusFilter.mListeners.add(statusListener);
        // The emitter is created and the view model is added to loadingStatusCtrl only once per
        // view model, so building the view again does not register it a second time.
        if (storageSettingsViewModel.loadingStatusLiveData == null) {
            storageSettingsViewModel.loadingStatusLiveData = new EventEmitter();
            // From here on the view model gets the task handler's status events;
            // StorageSettingsViewModel.onCleared removes it again.
            ((DetailedLoader) storageSettingsViewModel.tools.mAsyncTaskHandler).loadingStatusCtrl.add(storageSettingsViewModel);
        }
        storageSettingsViewModel.loadingStatusLiveData.observe(settingsActivity, loadingStatusFilter);
    }

    /**
     * Only valid for the projects role (classId 2): mProviderAuthority must be a ProjectsViewModel
     * and mProviderPackage the MainActivity that owns the observers. Each call replaces
     * mIdentifier with a new HlPreview, and observers added by earlier calls stay registered.
     */
    public void setActionsView(ExtendedSpinner extendedSpinner) {
        HlPreview dateRange = new HlPreview(extendedSpinner);
        this.mIdentifier = dateRange;
        // The back link lets the preview reach this instance, and with it the projects view model
        // and the activity.
        dateRange.viewWithPreviewHl = this;
        ProjectsViewModel projectsViewModel = (ProjectsViewModel) this.mProviderAuthority;
        projectsViewModel.projectMeta.observe((MainActivity) this.mProviderPackage, new ProjectsController$ProjectActionsObserver(dateRange, (byte) 0));
        LiveData liveData = projectsViewModel.isEditMode;
        // Read back from the field just assigned, so requireNonNull always passes here.
        HlPreview dateRange2 = (HlPreview) this.mIdentifier;
        Objects.requireNonNull(dateRange2);
        liveData.observe((MainActivity) this.mProviderPackage, new ProjectsController$ProjectActionsObserver(dateRange2, (byte) 1));
    }

    /**
     * Role 0: getClass throws NullPointerException for a null authority, package or certificate
     * list, while query may be null.
     */
    public FontRequest(String providerAuthority, String providerPackage, String query, List certificates) {
        this.classId = 0;
        providerAuthority.getClass();
        this.mProviderAuthority = providerAuthority;
        providerPackage.getClass();
        this.mProviderPackage = providerPackage;
        this.mQuery = query;
        certificates.getClass();
        this.mCertificates = certificates;
        // The identifier joins the three strings with dashes: "a", "p" and "q" give "a-p-q", and a
        // null query gives "a-p-null".
        this.mIdentifier = providerAuthority + "-" + providerPackage + "-" + query;
    }
}
