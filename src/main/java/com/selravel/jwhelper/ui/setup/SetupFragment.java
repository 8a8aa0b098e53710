/*
 * Drives a setup screen with one view per step of mSetupMode, each paired with its own view model.
 * onCreateView builds a ViewModelProvider on the activity's ViewModelStore, using the shared
 * factory and passing the setup mode as a creation extra. onViewCreated then relies on that
 * provider: for each step it creates the matching step view, adds it to the layout, fetches the
 * view model for that view class, and wires observers and the view model into the view.
 * updateSteps asks every step's view model to update itself and enables the finish button only
 * when all of them report complete. mSetupMode must be assigned before the view is created,
 * because both callbacks read it.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.setup.LocaleSetup;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.setup.StoragePermissions;
import com.selravel.jwhelper.setup.StorageSetupInfo;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import com.selravel.jwhelper.merged.ObservableProperty;
import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

/**
 * SetupFragment is used to guide the user through setup steps.
 * <p>
 * The fragment dynamically adds setup steps to the UI based on the provided {@link SetupMode}.
 * Each step gets its own view and its own view model, provided by this.mVmProvider.
 */
public class SetupFragment extends Fragment {

    /**
     * Static, so every fragment instance stores the setup mode under the same key object.
     */
    public static final UpdateInfoParser CREATION_EXTRA_SETUP_MODE_KEY = new UpdateInfoParser((byte) 28);

    public SetupFragmentViewModel viewModel;
    public ViewModelProvider mVmProvider;
    public TextView title;
    public TextView description;
    public Button mFinishBtn;
    /**
     * Read in both onCreateView and onViewCreated, so it must be assigned before the fragment's
     * view is created.
     */
    public SetupMode mSetupMode;

    public final SetupViewModelFactory vmFactory;

    /**
     * Rebuilt on every onViewCreated, so views from a previous view hierarchy are not kept.
     */
    public final ArrayList<StepBaseView> mStepViews = new ArrayList<>();

    public SetupFragment() {
        // view model factory is shared, created on first use
        SetupViewModelFactory instance = SetupViewModelFactory.instance;
        if (instance == null) {
            instance = new SetupViewModelFactory((byte) 0);
            instance.tools = null;
            SetupViewModelFactory.instance = instance;
        }
        vmFactory = instance;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        ComponentActivity activity = getActivity();
        // Copies the activity's default extras, so the standard entries stay present and only the
        // setup mode is added.
        MutableCreationExtras extras = new MutableCreationExtras(activity.getDefaultViewModelCreationExtras());
        // pass the setup mode to the view model factory
        extras.set(CREATION_EXTRA_SETUP_MODE_KEY, mSetupMode);

        // Because the store belongs to the activity, get() returns any existing view model of the
        // requested class, and the extras affect only the first creation.
        ViewModelStore store = activity.getViewModelStore();
        mVmProvider = new ViewModelProvider(store, vmFactory, extras);

        viewModel = mVmProvider.get(SetupFragmentViewModel.class);

        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View rootView = getView();
        Context context = rootView.getContext();
        Resources resources = context.getResources();

        View textTitle = rootView.findViewById(R.id.setup_lay_caption);
        textTitle.setSelected(true);

        title = rootView.findViewById(R.id.setup_title_main);
        description = rootView.findViewById(R.id.setup_title_description);

        FragmentActivity activity = getActivity();

        // Observed with the view lifecycle owner, so it stays active only while the fragment's
        // view exists.
        viewModel.setupModeLiveData.observe(getViewLifecycleOwner(), new HlPreview(this, resources, (byte) 22, false));

        mFinishBtn = rootView.findViewById(R.id.setup_finish_btn);
        mFinishBtn.setOnClickListener(new Toolbar$4(this, (byte) 16));

        // instantiate views
        mStepViews.clear();
        // Steps are added to the layout in the order of mSteps, so the screen follows the order
        // the mode defines.
        for (SetupItemInfo info : mSetupMode.mSteps) {
            Objects.toString(info);

            StepBaseView stepView;

            Context contextView = getContext();
            // PermissionsApi30 and PermissionLegacy steps take this first branch, since SetupMode
            // stores them as StoragePermissions.
            if (info instanceof StoragePermissions) {
                stepView = new StepPermissionsView(contextView, (StoragePermissions) info);
            } else if (info instanceof StorageSetupInfo) {
                stepView = new StepStorageView(contextView, (StorageSetupInfo) info);
            } else if (info instanceof LocaleSetup) {
                stepView = new StepLocaleView(contextView, (LocaleSetup) info);
            } else if (info instanceof LibrarySetupInfo) {
                stepView = new StepLibraryView(contextView, (LibrarySetupInfo) info);
            } else if (info instanceof BibleSetupInfo) {
                stepView = new StepBibleView(contextView, (BibleSetupInfo) info);
            } else {
                // For an unknown step type, the method returns here, so later steps are not built
                // and updateSteps is not reached.
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(info, "Not implemented for ");
                return;
            }

            // step views report their events to this fragment
            stepView.mEventListener = this;

            mStepViews.add(stepView);
            // add step view to layout
            ((ViewGroup) rootView.findViewById(R.id.setup_steps_layout)).addView(stepView);
            // View models are fetched by class from the activity-scoped provider, so two steps
            // with the same view type would share one view model.
            StepBaseViewModel vm;
            if (stepView instanceof StepPermissionsView) {
                vm = (StepBaseViewModel) mVmProvider.get(StepPermissionViewModel.class);
            } else if (stepView instanceof StepStorageView) {
                vm = (StepBaseViewModel) mVmProvider.get(StepStorageViewModel.class);
            } else if (stepView instanceof StepLocaleView) {
                vm = (StepBaseViewModel) mVmProvider.get(StepLocaleViewModel.class);
            } else if (stepView instanceof StepLibraryView) {
                vm = (StepBaseViewModel) mVmProvider.get(StepLibraryViewModel.class);
            } else if (stepView instanceof StepBibleView) {
                vm = (StepBaseViewModel) mVmProvider.get(StepBibleViewModel.class);
            } else {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(stepView, "Not implemented for ");
                return;
            }

            vm.stepChangedEvent.observe(getViewLifecycleOwner(), new GlideExperiments(this, (byte) 11));
            FragmentActivity stepActivity = getActivity();
            // Assigned before onViewModel runs, so the step view already holds its view model
            // during that call.
            stepView.viewModel = vm;
            vm.isStepCompleteLiveData.observe(getViewLifecycleOwner(),
                    new StringsKt__StringsKt$$ExternalSyntheticLambda0(stepView, (byte) 18));
            // The host activity must be an AppCompatActivity, or this cast fails.
            stepView.onViewModel(vm, (AppCompatActivity) stepActivity);
        }
        // Sets the initial finish button state once every step view and its view model exist.
        updateSteps();
    }

    public final void updateSteps() {
        boolean complete = true;
        Context context = getContext();
        for (StepBaseView itemView : mStepViews) {
            // update() called for each view, even if already complete...
            complete = itemView.getViewModel().update(context) && complete;
        }

        if (complete) {
            mFinishBtn.setText(R.string.setup_finish_btn_complete);
        } else {
            mFinishBtn.setText(R.string.setup_finish_btn_not_complete);
        }
        // With no steps, complete stays true and the button is enabled.
        mFinishBtn.setEnabled(complete);
    }
}
