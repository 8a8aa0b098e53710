package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.text.InputType;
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
        // Fixed id, so this field can be looked up by id within the view hierarchy.
        editText.setId(R.id.textnote_input_edittext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(10, -1);
        layoutParams.addRule(7, -1);
        editText.setGravity(53);
        editText.setHint(R.string.hint_add_text_note);
        editText.setSingleLine(false);
        // Multi-line is set both through setSingleLine(false) and through the input type, so the
        // text wraps and accepts line breaks.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The minimum width is given in dp and converted to pixels for the current density.
        editText.setMinWidth(Trace.convertDpInPx(150));
        addView(editText, layoutParams);
    }
}
