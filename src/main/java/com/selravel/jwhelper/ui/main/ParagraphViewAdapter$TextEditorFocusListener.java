/*
 * Saves an edited text note when its editor loses focus. The note is read from the EditText's tag,
 * and the tag is then cleared. The soft keyboard is hidden, and a TextRequest with action 1, the
 * typed text and the note's list type is posted to the view's message queue instead of being
 * handled inline.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selravel.jwhelper.merged.ActivityRecreator$1;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$TxtNtInfo;
import com.selravel.jwhelper.notes.events.TextRequest;

public final class ParagraphViewAdapter$TextEditorFocusListener implements View.OnFocusChangeListener {

    public final ParagraphViewAdapter adapter;

    public ParagraphViewAdapter$TextEditorFocusListener(ParagraphViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The listener is attached to the EditText, whose parent must be a TextEditorView for this
        // cast to hold.
        EditText editText = ((TextEditorView) v.getParent()).mText;
        ParViewData$TxtNtInfo details = (ParViewData$TxtNtInfo) editText.getTag(R.id.tag_note_in_editor);
        // The tag is set on bind and cleared right below, so a second focus loss for the same note
        // finds null and saves nothing twice.
        if (!hasFocus && details != null) {
            // *********
            // save note
            // *********
            editText.setTag(R.id.tag_note_in_editor, null);

            // hide keyboard
            InputMethodManager imm = (InputMethodManager) (v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            String text = String.valueOf(editText.getText());
            TextRequest textRequest = new TextRequest(details, 1);
            textRequest.noteText = text;
            textRequest.tgtChp = details.ntType;
            v.post(new ActivityRecreator$1(this, textRequest, (byte) 8, false));
        }
    }
}
