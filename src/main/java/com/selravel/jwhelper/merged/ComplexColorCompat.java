package com.selravel.jwhelper.merged;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.UserNoteDialog$AddNoteButton;

/**
 * One class serving two roles.
 * <ul>
 * <li>The "add note" button of the content (UserNoteDialog): mShader the button, mColor its size
 * in px, mColorStateList what the button works with (set by the fragment).</li>
 * <li>Stored preferences of the app: mShader the SharedPreferences, mColor the app version,
 * mColorStateList the loader.</li>
 * </ul>
 */
public final class ComplexColorCompat {
    public Object mShader;
    public int mColor;
    public Object mColorStateList;

    /**
     * The "add note" button, 70 dp square, put into the top left of the parent view and hidden
     * until a note can be added.
     */
    public ComplexColorCompat(ViewGroup parentView) {
        if (parentView == null) {
            throw new IllegalStateException("ParentView is null");
        }
        mColor = Trace.convertDpInPx(70);
        UserNoteDialog$AddNoteButton button = new UserNoteDialog$AddNoteButton(this, parentView.getContext());
        button.setId(R.id.add_note_btn);
        mShader = button;
        parentView.addView(button);
        if (parentView instanceof ConstraintLayout) {
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone((ConstraintLayout) parentView);
            constraints.connect(R.id.add_note_btn, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraints.connect(R.id.add_note_btn, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraints.constrainWidth(R.id.add_note_btn, mColor);
            constraints.constrainHeight(R.id.add_note_btn, mColor);
            constraints.applyTo((ConstraintLayout) parentView);
        } else {
            // the parent's own params (from addView) keep their type, e.g. FrameLayout's
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = mColor;
            params.height = mColor;
            button.setLayoutParams(params);
        }
        button.setVisibility(View.GONE);
    }

    /** Stored preferences of the app version with the loader. */
    public ComplexColorCompat(SharedPreferences preferences, int appVersion, Object loader) {
        mShader = preferences;
        mColor = appVersion;
        mColorStateList = loader;
    }
}
