/*
 * Routes a click to one of several actions chosen by classId and casts target to the type that
 * action needs, so each listener must be built with a target matching its id. Id 0 dismisses a
 * FullScreenImageDialog, 1 clears the text of a ClearTextEndIconDelegate, 2 shows or hides a
 * DropdownMenuEndIconDelegate's dropdown, and any other id toggles password visibility for a
 * PasswordToggleEndIconDelegate.
 */
package com.selravel.jwhelper.ui.main.image;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;

public final class EndIconClickListener implements View.OnClickListener {
    public final byte classId;
    public final Object target;

    public EndIconClickListener(Object obj, byte classId) {
        this.classId = classId;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        byte id = this.classId;
        Object obj = this.target;
        switch (id) {
            case 0:
                ((FullScreenImageDialog) obj).dismiss();
                return;
            case 1:
                ClearTextEndIconDelegate clearTextEndIconDelegate = (ClearTextEndIconDelegate) obj;
                EditText editText = clearTextEndIconDelegate.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    // Focus moves to the edit text only when the clicked icon held it; after that
                    // the text is cleared and the icon state is refreshed.
                    if (v.hasFocus()) {
                        clearTextEndIconDelegate.editText.requestFocus();
                    }
                    if (text != null) {
                        text.clear();
                    }
                    clearTextEndIconDelegate.refreshIconState();
                    return;
                }
                return;
            case 2:
                ((DropdownMenuEndIconDelegate) obj).showHideDropdown();
                return;
            default:
                PasswordToggleEndIconDelegate passwordToggleEndIconDelegate = (PasswordToggleEndIconDelegate) obj;
                TextView textView = passwordToggleEndIconDelegate.editText;
                if (textView != null) {
                    // The cursor end is saved before the transformation method is swapped and
                    // restored afterwards when it is non-negative, so the cursor keeps its place.
                    int selectionEnd = textView.getSelectionEnd();
                    EditText passwordEditText = passwordToggleEndIconDelegate.editText;
                    // Text counts as hidden only while a PasswordTransformationMethod is active;
                    // hidden text is then shown by removing it, and visible text is masked.
                    boolean isHidden = (passwordEditText == null || !(passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod)) ? false : true;
                    passwordToggleEndIconDelegate.editText.setTransformationMethod(isHidden ? null : PasswordTransformationMethod.getInstance());
                    if (selectionEnd >= 0) {
                        passwordToggleEndIconDelegate.editText.setSelection(selectionEnd);
                    }
                    passwordToggleEndIconDelegate.refreshIconState();
                    return;
                }
                return;
        }
    }
}
