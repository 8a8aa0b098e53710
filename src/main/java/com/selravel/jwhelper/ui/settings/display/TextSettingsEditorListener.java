/*
 * Turns an editor action on a settings field into a stored preview paragraph count by reading the
 * text as an integer; unparsable or out-of-range input is not saved and shows an invalid-input
 * message instead.
 */
package com.selravel.jwhelper.ui.settings.display;

import android.view.KeyEvent;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsException;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

public final class TextSettingsEditorListener implements TextView.OnEditorActionListener {
    public final TextSettingsViewModel viewModel;
    public final SettingsActivity settingsActivity;

    public TextSettingsEditorListener(TextSettingsViewModel viewModel, SettingsActivity settingsActivity) {
        this.viewModel = viewModel;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // only handle action up, or a soft keyboard action that has no key event
        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
            try {
                // Non-numeric text such as "abc" throws NumberFormatException and lands in the
                // second catch.
                int paraCnt = Integer.parseInt(v.getText().toString());
                // Accepts -1 through 999 inclusive, so "-1" and "999" pass while "1000" goes to
                // the same catch as a failing settings write.
                if (paraCnt < -1 || paraCnt > 999) {
                    throw new AppSettingsException("Invalid preview cnt");
                }
                viewModel.tools.getSettings().set(AppSettings.SET_PREVIEW_PARAGRAPH_CNT, paraCnt);
                return true;
            } catch (AppSettingsException e) {
                settingsActivity.showUiMessage(v.getContext().getResources().getString(R.string.msg_invalid_input));
            } catch (NumberFormatException e) {
                settingsActivity.showUiMessage(v.getContext().getResources().getString(R.string.msg_invalid_input));
            }
        }
        // Returns true on every path, including failures and key-down events, so the action is
        // always reported as handled.
        return true;
    }
}
