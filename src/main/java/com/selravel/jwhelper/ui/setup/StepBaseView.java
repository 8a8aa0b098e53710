/*
 * Base for setup step views that inflate a layout into themselves and hold the step's
 * SetupItemInfo. Subclasses supply a StepBaseViewModel through getViewModel and bind it with
 * onViewModel, given an activity. getFragment finds the hosting SetupFragment from the inflated
 * view, so it only works once the view is attached under a fragment.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selravel.jwhelper.setup.SetupItemInfo;

public abstract class StepBaseView extends ConstraintLayout {

    public final SetupItemInfo mSetupInfo;
    public SetupFragment mEventListener;
    public final View baseView;
    public StepBaseViewModel viewModel;

    public StepBaseView(Context context, int layoutResId, SetupItemInfo setupInfo) {
        super(context);
        mSetupInfo = setupInfo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout as children and returns the root, so
        // baseView is this layout itself.
        baseView = inflater.inflate(layoutResId, this, true);
    }

    public abstract StepBaseViewModel getViewModel();

    public abstract void onViewModel(StepBaseViewModel viewModel, AppCompatActivity activity);

    public SetupFragment getFragment() {
        Fragment fragment = FragmentManager.findFragment(baseView);
        if (fragment != null) {
            // The cast assumes the host fragment is a SetupFragment; any other fragment type
            // throws ClassCastException.
            return (SetupFragment) fragment;
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(baseView, " does not have a Fragment set", "View ");
            return null;
        }
    }
}
