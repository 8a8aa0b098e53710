/*
 * Shows the Bible step: a translation spinner, status and warning texts, and a download button.
 * onViewModel connects these to a StepBibleViewModel. Spinner selections go through a listener
 * that holds both this view and the model, and the button gets a handler bound to the model. The
 * view observes the translation list, the selected translation, the step state and the loading
 * status, all through the view lifecycle owner of mEventListener. Because of that owner, the
 * observers end when the host's view is destroyed.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.states.LoadingStatusFilter$StatusUpdateListener;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

public final class StepBibleView extends StepBaseView {
    public final ExtendedSpinner mBibleChooser;
    public final TextView mBibleStatusMsg;
    public final TextView mBibleWarnMsg;
    public final Button mBibleDownloadBtn;


    public StepBibleView(Context context, BibleSetupInfo setupInfo) {
        super(context, R.layout.setup_step_bible_view, setupInfo);
        ExtendedSpinner spinner = (ExtendedSpinner) findViewById(R.id.setup_bible_chooser);
        this.mBibleChooser = spinner;
        this.mBibleStatusMsg = (TextView) findViewById(R.id.setup_bible_msg_status);
        this.mBibleWarnMsg = (TextView) findViewById(R.id.setup_bible_msg_warn);
        Button button = (Button) findViewById(R.id.setup_bible_btn_download);
        this.mBibleDownloadBtn = button;
    }

    @Override
    public final void onViewModel(StepBaseViewModel stepBaseViewModel, AppCompatActivity appCompatActivity) {
        StepBibleViewModel stepBibleViewModel = (StepBibleViewModel) stepBaseViewModel;
        BibleSpinnerAdapter bibleSpinnerAdapter = new BibleSpinnerAdapter();
        bibleSpinnerAdapter.mUnselectOptionAvailable = true;
        this.mBibleChooser.setAdapter(bibleSpinnerAdapter);
        // The selection listener holds this view and the model, so a choice in the spinner can
        // reach the model.
        this.mBibleChooser.setExtendedOnItemSelectedListener(new HlPreview(this, stepBibleViewModel, (byte) 23, false));
        this.mBibleDownloadBtn.setOnClickListener(new Toolbar$4(stepBibleViewModel, (byte) 17));
        MutableLiveData translationListLiveData = stepBibleViewModel.translationListLiveData;
        // translationListLiveData is a non-final field. If it was set to null, it is replaced here
        // before observing so that observe has an object to attach to.
        if (translationListLiveData == null) {
            translationListLiveData = new MutableLiveData();
            stepBibleViewModel.translationListLiveData = translationListLiveData;
        }
        translationListLiveData.observe(mEventListener.getViewLifecycleOwner(), new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 19));
        // Byte 0 makes the observer follow the selected translation. Byte 1 makes it follow the
        // step state; see StepBibleView$SelectionAndStateObserver.
        stepBibleViewModel.selectedTranslation.observe(mEventListener.getViewLifecycleOwner(), new StepBibleView$SelectionAndStateObserver(this, (byte) 0));
        stepBibleViewModel.stateLiveData.observe(mEventListener.getViewLifecycleOwner(), new StepBibleView$SelectionAndStateObserver(this, (byte) 1));

        // listen to loading status and show updates
        LoadingStatusFilter loadingStatusFilter = new LoadingStatusFilter(getContext());
        // Each status from the model passes through this filter, and its output text is written
        // into mBibleStatusMsg.
        loadingStatusFilter.maxLines = 3;
        LoadingStatusFilter$StatusUpdateListener listener = this.mBibleStatusMsg::setText;
        loadingStatusFilter.mListeners.add(listener);
        stepBibleViewModel.loadingStatusLiveData.observe(mEventListener.getViewLifecycleOwner(), loadingStatusFilter);
    }

    public SetupItemInfo getSetupInfo() {
        return this.mSetupInfo;
    }

    @Override
    public StepBaseViewModel getViewModel() {
        return this.viewModel;
    }
}
