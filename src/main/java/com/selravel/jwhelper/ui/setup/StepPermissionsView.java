/*
 * Shows the storage-permission step of setup and keeps its warning text and request button matched
 * to the current permission state. Once a view model is attached, onViewModel registers an
 * activity-result launcher, wires the button to request the permission and observes a
 * permission-state LiveData. Both a launcher result and the initial bind follow the same path:
 * they read the state from the StoragePermissions info, push it into that LiveData and call
 * onStepChange. The display and the step's progress are therefore refreshed together.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.setup.StoragePermissions;

public final class StepPermissionsView extends StepBaseView {
    /**
     * Java runs these field initializers after the StepBaseView constructor returns, so the
     * lookups happen after the base view has been built with the layout id passed below.
     */
    public final TextView mPermissionsWaring = findViewById(R.id.setup_permission_msg_warn);
    public final Button mRequestPermBtn = findViewById(R.id.setup_btn_request_permission);

    public StepPermissionsView(final Context context, final StoragePermissions setupInfo) {
        super(context, R.layout.setup_step_permissions_view, setupInfo);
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
        final StepPermissionViewModel viewModel = (StepPermissionViewModel) baseViewModel;
        final Fragment fragment = getFragment();
        // launcher for the permission request
        final MutableLiveData<Void> permissionResult = new MutableLiveData<>();
        // The launcher is registered under a fixed key and tied to the fragment's view lifecycle.
        // Its callback ignores the contract's result and only fires permissionResult, so the state
        // is always re-read through getState instead of being taken from the result.
        viewModel.launcher = fragment.getActivity().getActivityResultRegistry()
                .register("REQUEST_STORAGE_PERM_KEY", fragment.getViewLifecycleOwner(),
                        ((StoragePermissions)viewModel.setupInfo).getRequestContract(),
                        result -> permissionResult.setValue(null));
        // observe any launcher result and react by reading the state of permission
        permissionResult.observe(mEventListener.getViewLifecycleOwner(), unused -> {
            // The view model is fetched again rather than using the captured parameter, so the
            // callback acts on whatever getViewModel returns when the result arrives.
            final StepPermissionViewModel currentViewModel = (StepPermissionViewModel) getViewModel();
            currentViewModel.permissionStateLiveData.setValue(((StoragePermissions) currentViewModel.setupInfo).getState(getContext()));
            currentViewModel.onStepChange();
        });
        // permission state
        viewModel.permissionStateLiveData.observe(mEventListener.getViewLifecycleOwner(), permissionState -> {
            // There are three outcomes. GRANTED shows the ok text in the plain style and hides the
            // button. DENIED_PERMANENTLY asks the user to set the permission manually. Any other
            // state shows the explanation, and both non-granted cases use the warn style with the
            // button visible.
            final boolean granted = permissionState == StoragePermissions.PermissionState.GRANTED;
            mPermissionsWaring.setText(granted ? getContext().getString(R.string.setup_permission_basic_ok)
                    : (permissionState == StoragePermissions.PermissionState.DENIED_PERMANENTLY
                    ? getContext().getString(R.string.setup_permission_basic_set_manual)
                    : getContext().getString(R.string.setup_permission_explaination)));
            mPermissionsWaring.setTextAppearance(granted ? R.style.settings_simpletext_style : R.style.settings_simpletext_warn);
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            mRequestPermBtn.setVisibility(granted ? View.INVISIBLE : View.VISIBLE);
        });
        // listeners
        mRequestPermBtn.setOnClickListener(v -> ((StepPermissionViewModel)getViewModel()).requestPermission());

        // start with the current permission state
        final StepPermissionViewModel currentViewModel = (StepPermissionViewModel) getViewModel();
        // Seeding the state here makes the observer above run for the current state before any
        // request is made.
        currentViewModel.permissionStateLiveData.setValue(((StoragePermissions) currentViewModel.setupInfo).getState(getContext()));
        currentViewModel.onStepChange();
    }
}
