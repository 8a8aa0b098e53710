/*
 * Shows the storage-location step of setup: a spinner of candidate paths, a commit button and a
 * warning text. onViewModel binds them to a StepStorageViewModel, with the path-list LiveData
 * feeding the spinner adapter and the selected-path LiveData moving the spinner selection. User
 * picks flow back through an HlPreview listener, and the step-complete LiveData hides the commit
 * button once the step is done. All observers share the setup fragment's view lifecycle.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.setup.StorageSetupInfo;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;

public final class StepStorageView extends StepBaseView {
    /**
     * Java runs these lookups after the StepBaseView constructor has run with the layout id passed
     * below.
     */
    public final ExtendedSpinner mStoragePathChooser = findViewById(R.id.setup_storage_path_chooser);
    public final Button mStorageCommitBtn = findViewById(R.id.setup_storage_btn_commit);
    public final TextView mStorageWarnMsg = findViewById(R.id.setup_storage_msg_warn);


    public StepStorageView(final Context context, StorageSetupInfo setupInfo) {
       super(context, R.layout.setup_step_storage_view, setupInfo);
    }

    public SetupItemInfo getSetupInfo() {
        return mSetupInfo;
    }

    @Override
    public StepBaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public final void onViewModel(@NonNull final StepBaseViewModel baseViewModel, @NonNull final AppCompatActivity appCompatActivity) {
        // All observers here are bound to the setup fragment's view lifecycle.
        final StepStorageViewModel viewModel = (StepStorageViewModel) baseViewModel;
        // Storage Path chooser
        final StorageLocChooserAdapter pathListAdapter = new StorageLocChooserAdapter(true);
        // adapter
        mStoragePathChooser.setAdapter(pathListAdapter);
        // observer for adapter
        viewModel.pathListLiveData.observe(mEventListener.getViewLifecycleOwner(), pathList -> {
            // The adapter's list is replaced as a whole, so notifyDataSetChanged is needed for the
            // spinner to redraw.
            pathListAdapter.mData = pathList;
            pathListAdapter.notifyDataSetChanged();
        });
        // item click listener (HlPreview's storage-step role: a user selection sets the path,
        // nothing selected clears it)
        mStoragePathChooser.setExtendedOnItemSelectedListener(new HlPreview(viewModel, pathListAdapter, (byte) 25));

        // show selected item
        viewModel.selectedPathLiveData.observe(mEventListener.getViewLifecycleOwner(), pathInfo -> {
            // indexOf compares against the adapter's current list. A path not in it gives -1 and
            // leaves the spinner selection as it is.
            final int currentSelectedPos = pathListAdapter.mData.indexOf(pathInfo);
            if (currentSelectedPos >= 0) {
                mStoragePathChooser.setSelection(currentSelectedPos);
            }
        });

        // listeners
        mStorageCommitBtn.setOnClickListener(v -> {
            // A StorageException, meaning the path could not be set, shows the path-problem text.
            // Any other exception shows the path-not-possible text, and both are logged under the
            // same tag.
            try {
                viewModel.commitPath();
            } catch (StorageException e) {
                Log.e("StepStorageView", "Error setting path", e);
                mStorageWarnMsg.setText(R.string.setup_storage_path_problem);
            } catch (Exception ignore) {
                Log.e("StepStorageView", "Path not possible", ignore);
                mStorageWarnMsg.setText(R.string.setup_storage_msg_path_not_possible);
            }
        });

        // bind is complete
        viewModel.isStepCompleteLiveData.observe(mEventListener.getViewLifecycleOwner(), isStepComplete ->
                mStorageCommitBtn.setVisibility((Boolean) isStepComplete ? View.GONE : View.VISIBLE));
    }
}
