/*
 * A translucent button whose click republishes the current note selection with its fourth argument
 * set to true, then hides the button held in the compat object's shader field. All wiring comes
 * through the ComplexColorCompat passed in, whose fields reach the notes view model and that
 * button.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import com.selravel.jwhelper.merged.ComplexColorCompat;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.tools.FloatingViewMoover;

public final class UserNoteDialog$AddNoteButton extends AppCompatButton implements View.OnClickListener {
    public final ComplexColorCompat compat;

    public UserNoteDialog$AddNoteButton(ComplexColorCompat complexColorCompat, Context context) {
        super(context, null);
        this.compat = complexColorCompat;
        setAlpha(0.8f);
        setBackgroundResource(R.drawable.softbutton_add_text);
        // The click listener is attached through a FloatingViewMoover, which is not kept here.
        new FloatingViewMoover(this).mOnClickListener = this;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ComplexColorCompat complexColorCompat = this.compat;
        final MutableLiveData noteSelectionLiveData = ((NotesViewModel) ((ContMainView$3) complexColorCompat.mColorStateList).target).mNoteSelectionLiveData;
        // The LiveData must already hold a selection, or reading its fields fails.
        UserNoteSelection userNoteSelection = (UserNoteSelection)noteSelectionLiveData.getValue();
        // Publishing a new object, built from the old one's fields plus the old selection itself
        // as the last argument, notifies LiveData observers.
        noteSelectionLiveData.setValue(new UserNoteSelection(userNoteSelection.selectedNt, userNoteSelection.mActiveNote, userNoteSelection.notePath, true, userNoteSelection));
        ((UserNoteDialog$AddNoteButton) complexColorCompat.mShader).setVisibility(View.GONE);
    }
}
