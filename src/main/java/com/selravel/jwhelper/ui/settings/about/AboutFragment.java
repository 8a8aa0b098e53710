/*
 * About page of the settings, which inflates its layout and hands the app update section, a
 * VersionViewModel and the settings activity to a ConverterManager. Its constructor takes the
 * activity, so it can only be created through a custom fragment factory, not the default
 * no-argument one. The view model provider is scoped to the hosting activity, so the
 * VersionViewModel and its update check state outlive this fragment's view.
 */
package com.selravel.jwhelper.ui.settings.about;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;

import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

import com.selravel.jwhelper.merged.ConverterManager;

public final class AboutFragment extends Fragment {

    public final ContentViewModelFactory vmFactory = ContentViewModelFactory.instance();
    public ViewModelProvider mVmProvider;
    public final SettingsActivity mTools;


    public AboutFragment(SettingsActivity tools) {
        mTools = tools;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Created here because onViewCreated, which runs after this method, reads the view model
        // from it.
        mVmProvider = new ViewModelProvider(this.getActivity(), vmFactory);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_about_fragment, container, false);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View myView = getView();
        // The ConverterManager holds the view model and this fragment, so the update section is
        // driven from there.
        new ConverterManager((ViewGroup) myView.findViewById(R.id.app_update_section), mVmProvider.get(VersionViewModel.class), mTools, this);
    }

}
