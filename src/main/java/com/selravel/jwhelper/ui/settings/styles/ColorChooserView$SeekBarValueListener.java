/*
 * Reacts to seek bar moves for one of two owners, chosen by classId. With 0 it rebuilds the colour
 * preview of a ColorChooserView from the alpha, red, green and blue seek bars. Any other value
 * stores a content text size in the settings of a TextSettingsViewModel. The owner is kept as
 * Object and cast inside each branch, so classId must match the owner passed to the constructor.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.ui.settings.display.TextSettingsViewModel;

public final class ColorChooserView$SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
    public final byte classId;
    public final Object owner;

    public ColorChooserView$SeekBarValueListener(Object owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.classId) {
            case 0:
                ColorChooserView colorChooserView = (ColorChooserView) this.owner;
                // The current preview colour is the starting point: only the channel of the moved
                // seek bar is replaced, and the other three keep their values. The preview
                // background must be a ColorDrawable, or the cast fails.
                int color = ((ColorDrawable) colorChooserView.colorExampleView.getBackground()).getColor();
                int alpha = Color.alpha(color);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_alpha) {
                    alpha = seekBar.getProgress();
                } else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_red) {
                    red = seekBar.getProgress();
                } else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_green) {
                    green = seekBar.getProgress();
                } else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_blue) {
                    blue = seekBar.getProgress();
                }
                colorChooserView.colorExampleView.setBackgroundColor(Color.argb(alpha, red, green, blue));
                return;
            default:
                // Progress is shifted by 6, so progress 0 stores size 6 and progress 10 stores
                // size 16.
                int textSize = seekBar.getProgress() + 6;
                TextSettingsViewModel textSettingsViewModel = (TextSettingsViewModel) this.owner;
                textSettingsViewModel.tools.getSettings().set(AppSettings.SET_TEXT_SIZE_CONTENT, textSize);
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
