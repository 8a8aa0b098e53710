/*
 * Observes step data for a StepBibleView, with mode choosing one of two jobs. In mode 0 it moves
 * the bible spinner to the emitted translation. Any other mode turns an emitted state into a
 * warning text and download-button visibility.
 */
package com.selravel.jwhelper.ui.setup;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

public final class StepBibleViewObserver implements Observer {

    // 0: selected translation changed, else: bible state changed
    public final int mode;
    public final StepBibleView bibleView;

    public StepBibleViewObserver(StepBibleView bibleView, int mode) {
        this.mode = mode;
        this.bibleView = bibleView;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0: {
                // In mode 0 the observed values must be TranslationInfo, or the cast throws.
                TranslationInfo translationInfo = (TranslationInfo) value;
                ExtendedSpinner bibleChooser = bibleView.mBibleChooser;
                // A null translation leaves the spinner unchanged.
                if (translationInfo != null) {
                    // The adapter maps the translation's bible key to a spinner index.
                    int position = ((BibleSpinnerAdapter) bibleChooser.getAdapter()).getPosition(translationInfo.mBibleKey);
                    // Passing false selects without animation.
                    bibleChooser.setSelection(position, false);
                    bibleChooser.newPosition = position;
                }
                return;
            }
            default: {
                StepBibleViewModel$State state = (StepBibleViewModel$State) value;
                TextView warnMsg = bibleView.mBibleWarnMsg;
                final String stateMsg;
                // COMPLETE, NEEDS_DOWNLOAD and LOADING_FAILED each map to their own text,
                // UNKNOWN_ERROR to a generic error with detail "3321", and null or any other state
                // to no text.
                if (state == StepBibleViewModel$State.COMPLETE) {
                    stateMsg = bibleView.getContext().getString(R.string.setup_bible_msg_complete);
                } else if (state == StepBibleViewModel$State.NEEDS_DOWNLOAD) {
                    stateMsg = bibleView.getContext().getString(R.string.setup_bible_msg_needs_download);
                } else if (state == StepBibleViewModel$State.LOADING_FAILED) {
                    stateMsg = bibleView.getContext().getString(R.string.message_error_reload_bible);
                } else if (state == StepBibleViewModel$State.UNKNOWN_ERROR) {
                    stateMsg = bibleView.getContext().getString(R.string.msg_undefined_error_with_detail, "3321");
                } else {
                    stateMsg = null;
                }

                warnMsg.setText(stateMsg);
                // For example, a null state leaves a null message, so the warning is hidden;
                // INVISIBLE still reserves its layout space.
                warnMsg.setVisibility(stateMsg != null ? View.VISIBLE : View.INVISIBLE);
                // Only NEEDS_DOWNLOAD shows the download button, so COMPLETE shows its message
                // with the button hidden.
                bibleView.mBibleDownloadBtn.setVisibility(state == StepBibleViewModel$State.NEEDS_DOWNLOAD ? View.VISIBLE : View.INVISIBLE);
                return;
            }
        }
    }
}
