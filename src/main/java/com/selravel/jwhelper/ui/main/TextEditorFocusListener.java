/*
 * Saves the text of an inline note editor when its field loses focus. This only happens when the
 * UserNoteSelection tagged on the editor's text has editMode 3. Then the keyboard is hidden, the
 * text is copied into a code-1 TextRequest for the active note, and the request is posted to the
 * adapter.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.states.UserNoteSelection;

public final class TextEditorFocusListener implements View.OnFocusChangeListener {

    public final ParagraphViewAdapter adapter;

    public TextEditorFocusListener(ParagraphViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        TextEditorView item = ((TextEditorView)view.getParent());
        // The focused view's parent must be a TextEditorView whose text carries this tag;
        // otherwise the cast or the editMode read throws.
        UserNoteSelection tag = (UserNoteSelection) item.mText.getTag(R.id.tag_note_in_editor);
        if (!hasFocus && tag.editMode == 3) {
            // hide soft-keyboard
            InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);

            final String text = String.valueOf(item.mText.getText());
            final TextRequest request = new TextRequest(1, tag.mActiveNote);
            request.noteText = text;
            TypeNtPath path = tag.notePath;
            // Without a note path the request is sent with a null tgtChp.
            request.tgtChp = path != null ? path.chpAndTypeKey.ntType : null;
            // Posting runs onEvent after this focus callback has returned. A
            // WriteProtectedException thrown there is shown as a UI message instead of
            // propagating.
            view.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        adapter.onEvent(request);
                    } catch (WriteProtectedException e) {
                        MainActivity.showUiMessage(e.getMessage());
                    }
                }
            });
        }
    }

}
