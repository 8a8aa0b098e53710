/*
 * Feeds a RecyclerView with one row per style in styleSettings, followed by a final Add row. Style
 * rows are inflated item layouts: label edits go through a LabelWatcher, remove buttons share one
 * ClickListener, and the property grid gets a StylePropertyAdapter for the bound style. The Add
 * row is an ActionButtonAdd wired to the add listener. Listeners are created once per adapter and
 * shared by all holders, which look up their item by position when an event fires.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class HlTypeEditorAdapter extends RecyclerView.Adapter {

    /**
     * The byte passed in picks the listener's branch: 0 adds a style, 1 removes one.
     */
    public final HlTypeEditorAdapter$ClickListener mAddHlStyleClick = new HlTypeEditorAdapter$ClickListener(this, (byte) 0);
    public final HlTypeEditorAdapter$ClickListener mRemoveStyleClick = new HlTypeEditorAdapter$ClickListener(this, (byte) 1);
    /**
     * Handed to every StylePropertyAdapter created while binding, so property changes from all
     * rows reach one listener.
     */
    public final GlideExperiments mChgListener = new GlideExperiments(this, (byte) 9);

    public GlideExperiments listener;
    public HlStyleGroup styleSettings;
    public UserNoteListType userNoteType;

    @Override
    public int getItemCount() {
        // Without a style group the count is 1, so the list shows only the Add row.
        int result = styleSettings != null ? styleSettings.size() : 0;
        return result + 1; // An additional row is needed for the Add button
    }

    @Override
    public long getItemId(int position) {
        return (Integer)styleSettings.keyAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 styles the count is 4, so position 3 is the Add row and positions 0 to 2
        // are styles.
        if (position == this.getItemCount() - 1) {
            return 1; // Add
        } else {
            return 0; // Hl Style
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            HlTypeEditorAdapter$ActionButtonAdd addBtn = new HlTypeEditorAdapter$ActionButtonAdd(context);
            addBtn.mLabel.setText(R.string.settings_hl_label_add_style);
            addBtn.setOnClickListener(this.mAddHlStyleClick);
            holder = new HlTypeEditorAdapter$ActionButtonHolder(addBtn);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.stylesettings_styling_item, parent, false);
            layout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            HlTypeEditorAdapter$HlSettingViewHolder hlHolder = new HlTypeEditorAdapter$HlSettingViewHolder(layout);

            hlHolder.mRemoveBtn.setOnClickListener(this.mRemoveStyleClick);
            TextWatcher watcher = new HlTypeEditorAdapter$LabelWatcher(this, hlHolder);
            hlHolder.mUserLabel.addTextChangedListener(watcher);

            holder = hlHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The Add row has nothing to bind; its label and listener were set when it was created.
        if (!(viewHolder instanceof HlTypeEditorAdapter$ActionButtonHolder)) {
            HlTypeEditorAdapter$HlSettingViewHolder holder = (HlTypeEditorAdapter$HlSettingViewHolder)viewHolder;
            // Values are read from the inner list by position. These are the same positions the
            // listeners turn back into keys with keyAt.
            HlStyling hlStyle = (HlStyling) this.styleSettings.mInnerList.valueAt(position);
            TextView uiName = holder.mUserLabel;
            TextView exampleText = holder.mExampleText;

            uiName.setText(hlStyle.mLabel);
            // The example is rebuilt from the view's current text, and the style is applied with
            // the bounds 3 and 7 before the result is shown.
            SpannableStringBuilder content = new SpannableStringBuilder(exampleText.getText().toString());
            hlStyle.apply(content, 3, 7);
            exampleText.setText(content);

            // A new property adapter is made on each bind, so a reused holder shows the properties
            // of the style it is bound to now.
            StylePropertyAdapter adapter = new StylePropertyAdapter(hlStyle);
            adapter.mChgListener = this.mChgListener;
            holder.mList.setAdapter(adapter);
        }
    }

}
