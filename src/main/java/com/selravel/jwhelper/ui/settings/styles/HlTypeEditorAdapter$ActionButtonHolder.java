package com.selravel.jwhelper.ui.settings.styles;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of an Add button row (HlTypeEditorAdapter$ActionButtonAdd); the button carries its label
 * and click listener, so the row needs no binding.
 */
public final class HlTypeEditorAdapter$ActionButtonHolder extends RecyclerView.ViewHolder {
    public HlTypeEditorAdapter$ActionButtonHolder(View addButton) {
        super(addButton);
    }
}
