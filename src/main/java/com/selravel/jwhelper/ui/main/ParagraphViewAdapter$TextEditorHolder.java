/*
 * Wraps a TextEditorView as a full-width, content-height row and keeps its EditText. The EditText
 * gets a ParagraphItemAdapter$1 touch listener of kind 3 bound to this holder.
 */
package com.selravel.jwhelper.ui.main;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ParagraphViewAdapter$TextEditorHolder extends RecyclerView.ViewHolder {
    public final EditText mText;

    public ParagraphViewAdapter$TextEditorHolder(TextEditorView editor) {
        super(editor);
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mText = (EditText) editor.findViewById(R.id.textnote_input_edittext);

        mText.setOnTouchListener(new ParagraphItemAdapter$1(this, (byte) 3));
    }


}
