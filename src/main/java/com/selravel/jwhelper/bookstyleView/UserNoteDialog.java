/*
 * Places and shows a floating add-note button over a parent view when the user-note selection
 * changes. The constructor adds the button to the parent, sets its size, pins it to the parent's
 * top-left corner and leaves it hidden. As a selection listener, onSelectionChanged reads the
 * active note, finds the ParagraphView around the given view, works out a position near that
 * paragraph and passes it to setHighlight. setHighlight either shows the button at that offset or,
 * when the highlight already has text, switches the selection into edit mode and notifies again,
 * as a click on the button also does.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.ui.main.ParagraphView;

/** calculates correct position of "add note" button and some more */
public class UserNoteDialog implements UserNoteSelection.SelectionChangeListener {
    /**
     * Width and height of the button in pixels, converted from 70 dp; also the step used when
     * placing it next to a paragraph.
     */
    public final int FLOAT_BUTTON_SIZE = HelperRoutines.convertDpInPx(70); // size of add note button
    public AddNoteButton mFloatingButton;
    public UserNoteSelection mUserNoteSelection; // selection controller
    /**
     * Compared by identity in onSelectionChanged so a repeated notification for the same highlight
     * does not move the button; cleared when nothing is selected so the same note is handled again
     * after reselection.
     */
    public Notes.UserNote mUserNote; // last handled highlight

    public UserNoteDialog(ViewGroup parentView, UserNoteSelection userNoteSel) {
        // first create add button and add to view
        if (parentView == null) {
            // The button must be added to a parent: its layout params come from there and
            // hideSoftKeyboard needs its window token.
            throw new IllegalStateException("ParentView is null");
        }
        // create add note button
        final AddNoteButton floatingButton = new AddNoteButton(parentView.getContext());
        // The id lets the ConstraintSet below address the button.
        floatingButton.setId(R.id.add_note_btn);
        mFloatingButton = floatingButton;
        parentView.addView(mFloatingButton);
        if (parentView instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            // Anchoring top and left to the parent makes the top and left margins set in
            // setHighlight act as y and x coordinates inside the parent.
            constraintSet.connect(R.id.add_note_btn, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.add_note_btn, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.get(R.id.add_note_btn).layout.mHeight = FLOAT_BUTTON_SIZE;
            constraintSet.get(R.id.add_note_btn).layout.mWidth = FLOAT_BUTTON_SIZE;
            ConstraintLayout pHeaderView1 = (ConstraintLayout) parentView;
            // Writes the constraints and the size into the button's layout params; the layout's
            // own constraint set is then cleared and a new layout pass is requested.
            constraintSet.applyToInternal(pHeaderView1, true);
            pHeaderView1.setConstraintSet(null);
            pHeaderView1.requestLayout();
        } else {
            // the parent's own params (from addView) keep their type, so setHighlight can set margins
            ViewGroup.LayoutParams params = mFloatingButton.getLayoutParams();
            params.width = params.height = FLOAT_BUTTON_SIZE;
            mFloatingButton.setLayoutParams(params);
        }
        // Stays hidden until a highlight without note text is selected.
        mFloatingButton.setVisibility(View.GONE);
        mUserNoteSelection = userNoteSel;
    }

    public final void hideSoftKeyboard() {
        // Needs MainActivity's activity to be available and the button to be attached, since its
        // window token is used.
        InputMethodManager imm = (InputMethodManager) MainActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mFloatingButton.getWindowToken(), 0);
    }

    /** UserNote selection changed. */
    @Override
    public void onSelectionChanged(UserNoteSelection noteSelection, View view) {
        Notes.UserNote baseNote = noteSelection.mActiveUserNote;
        if (baseNote != null) {
            // Skips the note already handled and any note that is not a text highlight; in both
            // cases the button keeps its current state.
            if (baseNote != mUserNote && baseNote instanceof UserNoteTextHighlight) {
                // Default {0, 0} is used when no view is given or no ParagraphView encloses it;
                // setHighlight then puts the button at the parent's top-left.
                int[] textPos = new int[]{0, 0};
                if (view != null) {
                    final Button floatingButton = mFloatingButton;
                    int[] parentPos = new int[2];
                    final View v = (View)floatingButton.getParent();
                    // The parent's window position is subtracted below so the results become
                    // offsets inside the parent.
                    v.getLocationInWindow(parentPos);

                    // search parent of "view" that is type ParagraphView
                    while (view != null && !(view instanceof ParagraphView)) {
                        // Walks up from the clicked view; ends with null if no ParagraphView is
                        // among its ancestors.
                        view = (View) view.getParent();
                    }
                    if (view != null) {
                        view.getLocationInWindow(textPos);
                        Rect pViewRect = new Rect();
                        view.getGlobalVisibleRect(pViewRect);
                        int width = pViewRect.right - pViewRect.left;
                        int height = pViewRect.bottom - pViewRect.top;
                        // set pos right top

                        textPos[0] += width - FLOAT_BUTTON_SIZE - parentPos[0];
                        textPos[1] = textPos[1] - FLOAT_BUTTON_SIZE - parentPos[1];
                        // No room above the paragraph inside the parent: place the button below
                        // the paragraph's visible bottom instead.
                        if (textPos[1] < 0) {
                            textPos[1] = pViewRect.top + height - parentPos[1];
                        }
                        // If the button would pass the parent's bottom, move it one button width
                        // right at the paragraph's visible top; with parent width 400 and x 240,
                        // 400 - 70 = 330 > 310 so x becomes 310. Otherwise clamp to the parent's
                        // bottom-right corner.
                        if (textPos[1] + FLOAT_BUTTON_SIZE > v.getHeight()) {
                            if (v.getWidth() - FLOAT_BUTTON_SIZE > textPos[0] + FLOAT_BUTTON_SIZE) {
                                textPos[0] += FLOAT_BUTTON_SIZE;
                                textPos[1] = pViewRect.top - parentPos[1];
                            } else {
                                textPos[0] = v.getWidth() - FLOAT_BUTTON_SIZE;
                                textPos[1] = v.getHeight() - FLOAT_BUTTON_SIZE;
                            }
                        }
                    }
                }
                // Reached for every new text highlight, with or without a view.
                setHighlight((UserNoteTextHighlight) baseNote, textPos[0], textPos[1]);
            }
        } else {
            // No active note: reset mUserNote and hide the button.
            hideSoftKeyboard();
            mUserNote = null;
            mFloatingButton.setVisibility(View.GONE);
        }
        // hide soft keyboard in any case if no edit
        if (!noteSelection.mActive2Edit) {
            hideSoftKeyboard();
        }
    }

    /** direct selection of an highlight:
     *  setting active sel and showing floating add note button */
    private void setHighlight(UserNoteTextHighlight highlight, int x, int y) {
        mUserNote = highlight;
        // Highlights without note text only get the button; those with text go straight into edit
        // mode.
        if (highlight.mNoteText == null) {
            // show only add note button
            Button addBut = mFloatingButton;
            // Negative coordinates leave the previous margins in place.
            if (x >= 0 && y >= 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addBut.getLayoutParams();
                params.setMargins(x, y,  0, 0);
                addBut.setLayoutParams(params);
            }
            addBut.setVisibility(View.VISIBLE);
        } else {
            // The notification re-enters onSelectionChanged of every listener, this one included;
            // mUserNote already equals this highlight, so no repositioning happens there, and with
            // mActive2Edit true the keyboard is not hidden.
            mUserNoteSelection.mActive2Edit = true; // switch on edit mode
            mUserNoteSelection.notifySelectionChanged(null); // trigger add text edit
            mFloatingButton.setVisibility(View.GONE); // dont need button anymore
        }
    }

    /**
     * Semi-transparent button; a FloatingViewMoover is created on it and given this button as its
     * click listener.
     */
    public class AddNoteButton extends AppCompatButton implements View.OnClickListener {
        public AddNoteButton(Context context) {
            super(context, null);
            final View b = this;
            b.setAlpha(0.8f);
            b.setBackgroundResource(R.drawable.softbutton_add_text);
            new FloatingViewMoover(b).mOnClickListener = this;
        }

        @Override
        public void onClick(View v) {
            // Same switch to edit mode as setHighlight uses for highlights with text; the active
            // note itself is left unchanged.
            mUserNoteSelection.mActive2Edit = true; // switch on edit mode
            mUserNoteSelection.notifySelectionChanged(null); // trigger add text edit
            mFloatingButton.setVisibility(View.GONE); // dont need button anymore
        }
    }
}
