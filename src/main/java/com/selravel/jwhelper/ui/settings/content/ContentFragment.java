/*
 * Builds the Bible content settings screen by wiring a locale spinner, a Bible spinner, a detail
 * panel and a single-action panel to a BibleSettingsViewModel. Widget references are gathered into
 * a BibleDownloader instance (bibleContent). Its fields hold the spinners, the loading view, a
 * second BibleDownloader for the detail panel and a MetadataRepo for the action panel. The
 * observers registered at the end each receive bibleContent and reach every widget through it.
 * onCreateView must run before onViewCreated, because it creates the ViewModelProvider read there.
 */
package com.selravel.jwhelper.ui.settings.content;

import androidx.lifecycle.ViewModelProvider;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;

import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl$LoadingStatusListener;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class ContentFragment extends Fragment {
    public ViewModelProvider mVmProvider;
    public final ContentViewModelFactory vmFactory = ContentViewModelFactory.instance();

    public ContentFragment(SettingsActivity fragmentTools) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoping the provider to the activity makes every fragment of the activity get the same
        // BibleSettingsViewModel, and that instance outlives this fragment's view.
        mVmProvider = new ViewModelProvider(getActivity(), vmFactory);
        // Passing false leaves attaching the view to the fragment machinery; attaching it here as
        // well would add it to the container twice.
        return inflater.inflate(R.layout.settings_fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BibleSettingsViewModel vmObject = mVmProvider.get(BibleSettingsViewModel.class);
        ViewGroup root = view.findViewById(R.id.settings_content_layout);
        BibleDownloader bibleContent = new BibleDownloader();
        // bibleContent doubles as a holder: its fields are filled below with the view model and
        // the widgets before any observer receives it.
        bibleContent.localeRes = vmObject;

        ExtendedSpinner spinnerLocale = root.findViewById(R.id.set_cont_bible_locale_select);
        bibleContent.parser = spinnerLocale;
        spinnerLocale.setExtendedOnItemSelectedListener(new HlPreview(bibleContent, vmObject, (byte) 20, false));
        BibleSettingsView$LocaleAdapter localeAdapter = new BibleSettingsView$LocaleAdapter();
        // The adapter's list is filled and notified before setAdapter, so the spinner has the full
        // locale list on its first bind.
        localeAdapter.mData = MetadataRepo.getAllAvailablePublicationLocales();
        localeAdapter.notifyDataSetChanged();
        spinnerLocale.setAdapter(localeAdapter);

        ExtendedSpinner bibleSelect = root.findViewById(R.id.set_cont_bib_select);
        bibleContent.mBibleStructureData = bibleSelect;
        BibleSpinnerAdapter bibleSpinnerAdapter = new BibleSpinnerAdapter();
        bibleSelect.setAdapter(bibleSpinnerAdapter);
        bibleSelect.setExtendedOnItemSelectedListener(new GlideExperiments(vmObject, (byte) 4));

        bibleContent.mStorage = root.findViewById(R.id.set_cont_bib_loading);

        View layoutBibleDetails = root.findViewById(R.id.set_cont_bib_lay_bible_info);
        // A second BibleDownloader gathers the detail panel's container, its three info text
        // views, the default-bible message and the set-default button.
        BibleDownloader bibleDetails = new BibleDownloader();
        bibleDetails.parser = layoutBibleDetails;
        bibleDetails.mStorage = (TextView) layoutBibleDetails.findViewById(R.id.set_cont_bible_detail_txt);
        bibleDetails.mBibleStructureData = (Button) layoutBibleDetails.findViewById(R.id.set_cont_bib_btn_set_default);
        bibleDetails.urlToBlDecoderTools = (TextView) layoutBibleDetails.findViewById(R.id.set_cont_bib_msg_default_bible);
        bibleDetails.blKeyFactory = (TextView) layoutBibleDetails.findViewById(R.id.set_cont_bib_stdynts_info);
        bibleDetails.localeRes = (TextView) layoutBibleDetails.findViewById(R.id.set_cont_bib_media_info);

        // Nesting the detail holder inside bibleContent lets the observers, which only get
        // bibleContent, update the detail panel.
        bibleContent.blKeyFactory = bibleDetails;

        ((Button) bibleDetails.mBibleStructureData).setOnClickListener(new BibleSettingsView$BibleActionClickListener(vmObject, (byte) 0));


        View layoutSingleAction = root.findViewById(R.id.set_cont_bib_lay_single_action);
        // This MetadataRepo serves as a holder for the single-action panel's container, info text,
        // status text and button, and is stored in bibleContent.urlToBlDecoderTools.
        MetadataRepo singleAction = new MetadataRepo((byte) 21, false);
        singleAction.mMetadataList = layoutSingleAction;
        singleAction.mEmojiCharArray = (TextView) layoutSingleAction.findViewById(R.id.set_cont_bib_single_action_info);
        singleAction.mRootNode = (TextView) layoutSingleAction.findViewById(R.id.set_cont_bib_single_action_status);
        singleAction.mTypeface = (Button) layoutSingleAction.findViewById(R.id.set_cont_bib_single_action_btn);
        bibleContent.urlToBlDecoderTools = singleAction;
        ((Button) singleAction.mTypeface).setOnClickListener(new BibleSettingsView$BibleActionClickListener(vmObject, (byte) 1));

        // The locale observer is registered before updateBibleList is called, and the other
        // observers follow it. All of them are tied to the fragment view's lifecycle.
        vmObject.selectedLocaleLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 0));
        vmObject.updateBibleList();
        vmObject.translationLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 1));
        vmObject.selectedBibleKeyLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 2));
        vmObject.bibleInfoLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$BibleInfoAndActionObserver(bibleContent, (byte) 0));
        vmObject.pendingActionLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$BibleInfoAndActionObserver(bibleContent, (byte) 1));
        vmObject.isLoadingLiveData.observe(getViewLifecycleOwner(), new BibleSettingsView$SelectionAndLoadingObserver(bibleContent, (byte) 3));
        Context context = bibleSelect.getContext();
        // Loading status messages go through a LoadingStatusFilter built on the Bible spinner's
        // context, with maxLines set to 5 and one listener that receives bibleContent.
        LoadingStatusFilter filter = new LoadingStatusFilter(context);
        filter.maxLines = 5;
        filter.mListeners.add(new MenuBarCtrl$LoadingStatusListener(bibleContent, (byte) 2));
        // The loading status emitter is created lazily on first use
        EventEmitter loadingStatusLiveData = vmObject.loadingStatusLiveData;
        // The emitter lives on the activity-scoped view model, so a recreated view finds it
        // non-null and skips the registration, which keeps the view model in loadingStatusCtrl at
        // most once per instance. mAsyncTaskHandler must be a DetailedLoader, or the cast throws
        // ClassCastException.
        if (loadingStatusLiveData == null) {
            loadingStatusLiveData = new EventEmitter();
            vmObject.loadingStatusLiveData = loadingStatusLiveData;
            // From here on the view model gets the task handler's status events;
            // BibleSettingsViewModel.onCleared removes it again.
            ((DetailedLoader) vmObject.tools.mAsyncTaskHandler).loadingStatusCtrl.add(vmObject);
        }
        // The filter observes on each view creation, whether the emitter is new or reused, and is
        // dropped with the view lifecycle.
        loadingStatusLiveData.observe(getViewLifecycleOwner(), filter);
    }

}
