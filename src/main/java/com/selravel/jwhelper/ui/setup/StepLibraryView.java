/*
 * Shows the library step: a warning text and a download button. The constructor attaches a click
 * handler bound to this view. onViewModel observes the model's completion flag and sends loading
 * status, through a filter, into the warning text. Both observations use the host's view lifecycle
 * owner.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.selravel.jwhelper.merged.Toolbar$4;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.states.LoadingStatusFilter$StatusUpdateListener;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class StepLibraryView extends StepBaseView {
    public final TextView libWarnMsg;
    public final Button libDownloadBtn;

    public StepLibraryView(Context context, LibrarySetupInfo librarySetupInfo) {
        super(context, R.layout.setup_step_library_view, librarySetupInfo);

        libWarnMsg = findViewById(R.id.setup_publist_msg_warn);
        libDownloadBtn = findViewById(R.id.setup_publist_download_btn);

        // The listener is attached in the constructor, before any model exists, so the handler
        // receives the view rather than the model.
        libDownloadBtn.setOnClickListener(new Toolbar$4(this, (byte) 18));
    }

    @Override
    public final void onViewModel(StepBaseViewModel viewModel, AppCompatActivity activity) {
        StepLibraryViewModel model = (StepLibraryViewModel) viewModel;

        // The completion observer holds this view. It relies on isStepCompleteLiveData being
        // non-null, which needs setup info when the model is built.
        model.isStepCompleteLiveData.observe(mEventListener.getViewLifecycleOwner(), new GlideExperiments(this, (byte) 12));

        // listen to loading status and show updates
        LoadingStatusFilter loadingStatusFilter = new LoadingStatusFilter(getContext());
        loadingStatusFilter.maxLines = 3;
        // Status text is written into the warning field, so loading progress replaces whatever
        // warning was shown.
        LoadingStatusFilter$StatusUpdateListener listener = libWarnMsg::setText;
        loadingStatusFilter.mListeners.add(listener);
        model.loadingStatusLiveData.observe(mEventListener.getViewLifecycleOwner(), loadingStatusFilter);
    }

    public SetupItemInfo getSetupInfo() {
        return mSetupInfo;
    }

    @Override
    public StepBaseViewModel getViewModel() {
        return viewModel;
    }
}
