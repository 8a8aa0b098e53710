/*
 * Builds a framed text-note input: a RelativeLayout with a soft-button background holding one
 * EditText that spans the full width at the top, wraps its height, accepts multi-line text, aligns
 * its text to the top right and shows a hint. Its minimum width comes from
 * Trace.convertDpInPx(150), and the field is exposed through mText.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

public final class TextEditorView extends RelativeLayout {
    public final EditText mText;

    public TextEditorView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.softbutton_bg_baseframe);
        EditText editText = new EditText(context);
        this.mText = editText;
        editText.setId(R.id.textnote_input_edittext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
        editText.setGravity(Gravity.TOP | Gravity.RIGHT);
        editText.setHint(R.string.hint_add_text_note);
        editText.setSingleLine(false);
        // The multi-line flag together with setSingleLine(false) lets the field hold several
        // lines.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinWidth(Trace.convertDpInPx(150));
        addView(editText, layoutParams);
    }
}
