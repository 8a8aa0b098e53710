/*
 * Shows the locale step: a spinner with a fixed list of locales and a leading empty entry. The
 * spinner's selection listener is attached in the constructor, before any adapter exists.
 * onViewModel builds the list, sets it on a LocaleAdapter, and observes the model's selected
 * locale with an HlPreview. That HlPreview shares the same list instance that backs the adapter.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.setup.LocaleAdapter;
import com.selravel.jwhelper.setup.LocaleSetup;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.ArrayList;
import java.util.Locale;

public final class StepLocaleView extends StepBaseView {
    public final ExtendedSpinner mLocaleChooser;

    public StepLocaleView(Context context, LocaleSetup setupInfo) {
        super(context, R.layout.setup_step_locale_view, setupInfo);
        ExtendedSpinner spinner = (ExtendedSpinner) findViewById(R.id.setup_locale_chooser);
        this.mLocaleChooser = spinner;
        spinner.setExtendedOnItemSelectedListener(new GlideExperiments(this, (byte) 13));
    }

    @Override
    public final void onViewModel(StepBaseViewModel stepBaseViewModel, AppCompatActivity appCompatActivity) {
        StepLocaleViewModel stepLocaleViewModel = (StepLocaleViewModel) stepBaseViewModel;
        ArrayList arrayList = new ArrayList();
        arrayList.add(Locale.ENGLISH);
        arrayList.add(Locale.GERMAN);
        arrayList.add(new Locale("tl"));
        // leading empty entry for "no selection"
        arrayList.add(0, null);
        LocaleAdapter adapter = new LocaleAdapter();
        // The list is assigned directly and the adapter is then notified, so it shows the four
        // entries.
        adapter.mData = arrayList;
        adapter.notifyDataSetChanged();
        this.mLocaleChooser.setAdapter(adapter);

        // The observer gets the same arrayList object, so the entries it sees are the ones behind
        // the spinner.
        stepLocaleViewModel.selectedLocaleLiveData.observe(mEventListener.getViewLifecycleOwner(), new HlPreview(this, arrayList, (byte) 24, false));
    }

    public SetupItemInfo getSetupInfo() {
        return this.mSetupInfo;
    }

    @Override
    public StepBaseViewModel getViewModel() {
        return this.viewModel;
    }
}
