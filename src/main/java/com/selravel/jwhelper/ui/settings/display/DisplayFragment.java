/*
 * Builds the display settings screen, whose remember checkbox, text-size seek bar with label, and
 * preview-count input are bound both ways to an activity-scoped TextSettingsViewModel. User input
 * flows out through the listeners set on each widget, and values flow back through three observers
 * tied to the view lifecycle. onCreateView creates the provider that onViewCreated reads, so that
 * order is required.
 */
package com.selravel.jwhelper.ui.settings.display;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;

import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.styles.ColorChooserView$SeekBarValueListener;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class DisplayFragment extends Fragment {
    public ViewModelProvider mVmProvider;
    /**
     * Passed on to TextSettingsEditorListener for the preview-count input; this class uses it for
     * nothing else.
     */
    public final SettingsActivity fragmentTools;
    public final ContentViewModelFactory vmFactory = ContentViewModelFactory.instance();

    public DisplayFragment(SettingsActivity fragmentTools)  {
        this.fragmentTools = fragmentTools;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVmProvider = new ViewModelProvider(getActivity(), vmFactory);
        return inflater.inflate(R.layout.settings_fragment_display, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        ViewGroup textSizeLayout = rootView.findViewById(R.id.settings_display_layout_font);
        TextSettingsViewModel vmObject = mVmProvider.get(TextSettingsViewModel.class);

        CheckedTextView rememberCheckbox = textSizeLayout.findViewById(R.id.settings_display_check_remember);
        rememberCheckbox.setOnClickListener(new Toolbar$4(vmObject, (byte) 15));

        SeekBar seekBar = textSizeLayout.findViewById(R.id.settings_display_seekbar_textsize);
        // With a max of 74 the seek bar's progress runs from 0 to 74, which is 75 positions in
        // all.
        seekBar.setMax(74);
        TextView sizeLabel = textSizeLayout.findViewById(R.id.settings_display_label_textsize);
        // Byte 1 selects the text-size branch of ColorChooserView$SeekBarValueListener, which writes the setting on
        // every progress change.
        seekBar.setOnSeekBarChangeListener(new ColorChooserView$SeekBarValueListener(vmObject, (byte) 1));

        TextView previewCntInput = textSizeLayout.findViewById(R.id.settings_display_preview_cnt_input);
        // The preview count goes to the view model through an editor action such as the keyboard's
        // done key; this listener does not react to single keystrokes.
        previewCntInput.setOnEditorActionListener(new TextSettingsEditorListener(vmObject, fragmentTools));

        // Each observer pairs one setting with its widget: the text size feeds the seek bar and
        // its label, the preview count feeds the input, and the remember flag feeds the checkbox.
        vmObject.txtSizeLiveData.observe(getViewLifecycleOwner(), new HlPreview(seekBar, sizeLabel, (byte) 21));
        vmObject.previewCntLiveData.observe(getViewLifecycleOwner(), new GlideExperiments(previewCntInput, (byte) 5));
        vmObject.txtSizeRememberLiveData.observe(getViewLifecycleOwner(), new GlideExperiments(rememberCheckbox, (byte) 6));
    }

}
