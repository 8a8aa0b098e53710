/*
 * Copies every edit of a style's label field into the HlStyling stored under the key at the
 * holder's current adapter position.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.text.Editable;
import android.text.TextWatcher;

import com.selravel.jwhelper.highlight.HlStyling;

public final class HlTypeEditorAdapter$LabelWatcher implements TextWatcher {
    public final HlTypeEditorAdapter adapter;
    public final HlTypeEditorAdapter$HlSettingViewHolder holder;

    public HlTypeEditorAdapter$LabelWatcher(HlTypeEditorAdapter adapter, HlTypeEditorAdapter$HlSettingViewHolder hlSettingViewHolder) {
        this.adapter = adapter;
        this.holder = hlSettingViewHolder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = String.valueOf(editable);
        // The position is read on each change rather than stored, because a holder is reused for
        // other items as the list scrolls.
        int pos = this.holder.getBindingAdapterPosition();
        Integer key = (Integer) this.adapter.styleSettings.keyAt(pos);
        HlStyling styling = (HlStyling) this.adapter.styleSettings.getItem((Object) key, false);
        // Only the model is updated here; nothing is saved and the adapter is not notified.
        styling.mLabel = text;
    }
}
