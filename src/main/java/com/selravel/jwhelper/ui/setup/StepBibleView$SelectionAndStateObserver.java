/*
 * Keeps the bible setup view in step with its view model. With classId 0 it moves the bible
 * chooser spinner to the selected translation. Any other value turns a state into the warning text
 * and decides whether the download button shows. Both cases share the same view, and the observed
 * value is cast to TranslationInfo or StepBibleViewModel$State according to classId.
 */
package com.selravel.jwhelper.ui.setup;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

public final class StepBibleView$SelectionAndStateObserver implements Observer {

    public final StepBibleView view;
    // 0: selected translation observer, otherwise state observer
    public final byte classId;

    public StepBibleView$SelectionAndStateObserver(StepBibleView stepBibleView, byte classId) {
        this.classId = classId;
        this.view = stepBibleView;
    }

    @Override
    public final void onChanged(Object t) {
        StepBibleView stepBibleView = this.view;
        switch (this.classId) {
            case 0:
                TranslationInfo translationInfo = (TranslationInfo) t;
                ExtendedSpinner extendedSpinner = stepBibleView.mBibleChooser;
                // A null translation changes nothing, so the spinner keeps its current selection.
                if (translationInfo != null) {
                    // The position comes from the adapter's lookup of the translation's bible key.
                    int position = ((BibleSpinnerAdapter) extendedSpinner.getAdapter()).getPosition(translationInfo.mBibleKey);
                    extendedSpinner.setSelection(position, false);
                    // Setting newPosition to the position just selected makes the spinner treat
                    // the next selection callback as unchanged.
                    extendedSpinner.newPosition = position;
                    return;
                }
                return;
            default:
                StepBibleViewModel$State state = (StepBibleViewModel$State) t;
                TextView textView = stepBibleView.mBibleWarnMsg;
                // A null state, or any state not listed below, leaves message null. That hides the
                // warning text.
                String message = null;
                if (state == StepBibleViewModel$State.COMPLETE) {
                    message = stepBibleView.getContext().getString(R.string.setup_bible_msg_complete);
                } else if (state == StepBibleViewModel$State.NEEDS_DOWNLOAD) {
                    message = stepBibleView.getContext().getString(R.string.setup_bible_msg_needs_download);
                } else if (state == StepBibleViewModel$State.LOADING_FAILED) {
                    message = stepBibleView.getContext().getString(R.string.message_error_reload_bible);
                } else if (state == StepBibleViewModel$State.UNKNOWN_ERROR) {
                    // UNKNOWN_ERROR fills the detail placeholder of the message with the fixed
                    // code "3321".
                    message = stepBibleView.getContext().getString(R.string.msg_undefined_error_with_detail, "3321");
                }
                textView.setText(message);
                // INVISIBLE keeps the layout space of hidden views. The
                // download button shows only for NEEDS_DOWNLOAD.
                textView.setVisibility(message != null ? View.VISIBLE : View.INVISIBLE);
                stepBibleView.mBibleDownloadBtn.setVisibility(state != StepBibleViewModel$State.NEEDS_DOWNLOAD ? View.INVISIBLE : View.VISIBLE);
                return;
        }
    }
}
