/*
 * Builds the basic settings screen from four sections: locale, meeting days, storage and debug.
 * Each section is a view group in the inflated layout, paired with its own ViewModel from a
 * provider scoped to the host activity. The models therefore outlive the fragment's view and are
 * shared with other users of that activity's provider. The locale section is wired here in place,
 * while the other three are passed to helper objects built from the section view, its model and
 * this fragment or the SettingsActivity. onCreateView must run before onViewCreated, because it
 * creates mVmProvider.
 */
package com.selravel.jwhelper.ui.settings.basic;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;

import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter$2;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import com.selravel.jwhelper.merged.ReportLocator;
import com.selravel.jwhelper.merged.FontRequest;

public final class BasicFragment extends Fragment {

    /**
     * The activity given at construction; it is handed on to the storage and debug section
     * helpers.
     */
    public final SettingsActivity fragmentTools;
    public final ContentViewModelFactory vmFactory = ContentViewModelFactory.instance();
    /**
     * Assigned in onCreateView and null until then, so onViewCreated depends on that call order.
     */
    public ViewModelProvider mVmProvider;

    public BasicFragment(SettingsActivity tools) {
        this.fragmentTools = tools;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoping the provider to getActivity() rather than to the fragment gives one instance of
        // each settings ViewModel per activity, built by the shared factory.
        mVmProvider = new ViewModelProvider(getActivity(), vmFactory);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_fragment_basic, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {

        ViewGroup localeView = rootView.findViewById(R.id.settings_locale_root);
        LocaleSettingsViewModel localeViewModel = mVmProvider.get(LocaleSettingsViewModel.class);
        // Used here only as a holder: its fields receive the view model, a locale resource helper
        // and the widgets that the observers and click listeners below read back.
        BibleDownloader localeViewObserver = new BibleDownloader();
        localeViewObserver.blKeyFactory = localeViewModel;
        localeViewObserver.localeRes = new ReportLocator(localeView.getContext(), (byte) 2);
        CheckBox preferSimplified = localeView.findViewById(R.id.settings_chk_prefer_simplyfied);
        localeViewObserver.parser = preferSimplified;
        preferSimplified.setOnCheckedChangeListener(new PreFilterAdapter$2(localeViewModel, (byte) 3));
        localeViewObserver.mBibleStructureData = localeView.findViewById(R.id.settings_basic_text_language);
        localeViewObserver.mStorage = localeView.findViewById(R.id.settings_basic_text__second_language);
        localeViewObserver.urlToBlDecoderTools = localeView.findViewById(R.id.settings_locale_warn);
        // The classId picks the target: 0 is the primary locale label, 1 is the second locale
        // label, and 2 is the checkbox. Observing with the fragment's view lifecycle ties the
        // updates to the lifetime of this view.
        localeViewModel.primeLocaleLiveData.observe(getViewLifecycleOwner(), new LocaleSettingsObserver(localeViewObserver, (byte) 0));
        localeViewModel.secLocaleLiveData.observe(getViewLifecycleOwner(), new LocaleSettingsObserver(localeViewObserver, (byte) 1));
        localeViewModel.preferSimplifiedLiveData.observe(getViewLifecycleOwner(), new LocaleSettingsObserver(localeViewObserver, (byte) 2));

        Button btn = localeView.findViewById(R.id.settings_basic_btn_changelanguage);
        // Both language buttons share the same holder and differ only in the settings key they
        // pass.
        btn.setOnClickListener(new StepStorageView$2(localeViewObserver, AppSettings.SET_STARTUP_LOCALE, (byte) 9));
        btn = localeView.findViewById(R.id.settings_basic_btn_change_second_languagelanguage);
        btn.setOnClickListener(new StepStorageView$2(localeViewObserver, AppSettings.SET_SECOND_LOCALE, (byte) 9));


        final ViewGroup meetingView = rootView.findViewById(R.id.settings_basic_layout_meeting);
        final MeetingSettingsViewModel viewModel = mVmProvider.get(MeetingSettingsViewModel.class);
        // The helper is created only for the effect of its constructor; no reference to it is kept
        // here.
        new MenuHostHelper(meetingView, viewModel, this);

        final ViewGroup storageView = rootView.findViewById(R.id.settings_basic_lay_storage);
        final StorageSettingsViewModel storageViewModel = mVmProvider.get(StorageSettingsViewModel.class);
        new FontRequest(storageView, storageViewModel, fragmentTools);

        final ViewGroup debugView = rootView.findViewById(R.id.settings_basic_debug);
        final DebugSettingsViewModel debugViewModel = mVmProvider.get(DebugSettingsViewModel.class);
        // Unlike the storage helper, the debug helper receives both the activity and this
        // fragment.
        new HlPreview(debugView, debugViewModel, fragmentTools, this);
    }

}
