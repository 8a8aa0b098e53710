/*
 * Backs a RecyclerView of highlight buttons: each position before the last maps to a style in
 * mHighlightStyles, and the last position is a remove button. Binding finds the note type a
 * position belongs to by summing each registration's style count, then sets the background level,
 * the label and a one-letter styled preview. Each bound view is tagged with its mode and marked
 * selected when that mode is mSelectedMode. Items appear only once mHighlightStyles is set, and
 * the changes listener is dropped from mMenuProviders on detach.
 */
package com.selravel.jwhelper.ui.controls.highlight;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$HlTypeRegistration;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;

import java.util.ArrayList;

public final class HighlightBtnAdapter extends RecyclerView.Adapter {
    public final HighlightBtnChangesListener mChangesListener;
    public MenuHostHelper mHighlightStyles;
    /**
     * Compared by reference during binding, and starts as NONE.
     */
    public HlMode mSelectedMode = HlMode.NONE;

    public HighlightBtnAdapter() {
        mChangesListener =  new HighlightBtnChangesListener(this);
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        int mit = this.mHighlightStyles != null ? this.mHighlightStyles.size() : 0;
        // Unset or empty styles give zero items, so the remove button never shows alone; with 3
        // styles there are 4 items and the remove button sits at position 3.
        if (mit > 0) {
            return mit + 1; // plus 1 for remove button
        } else {
            return mit;
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids let RecyclerView match items across updates, and the remove slot always gets
        // the same fixed id.
        if (position == getItemCount() -1) {
            return -99; // id for remove button
        }
        return this.mHighlightStyles.getHlIdAt(position);
    }

    /**
     * Returns the adapter position for a mode, or -1 when nothing matches; REMOVE maps to the last
     * slot, which is also -1 when there are no items.
     */
    public final int getPos(HlMode mode) {
        int itemCount = getItemCount();
        if (mode == HlMode.REMOVE) {
            return itemCount - 1;
        }
        for (int i = 0; i < itemCount - 1; i++) { // without remove btn
            if (mode.equals(this.mHighlightStyles.getHlModeAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HighlightBtnAdapter$HlBtnViewHolder vh = (HighlightBtnAdapter$HlBtnViewHolder)holder;
        TextView txtLabel = vh.mLabel;
        TextView txtPreview = vh.mPreview;
        HighlightBtnAdapter$HighLightButton itemView = (HighlightBtnAdapter$HighLightButton)vh.itemView;
        Object mode;
        // Views are recycled, so the background and both texts are set again on every bind.
        if (position == getItemCount() - 1) { // remove Button
            itemView.setBackgroundResource(R.drawable.softbutton_remove);
            mode = HlMode.REMOVE;
            txtPreview.setText(null);
            txtLabel.setText(null);
        } else {
            itemView.setBackgroundResource(R.drawable.softbutton_drawable);
            // btn with text
            HlStyling style = mHighlightStyles.getHlModeAt(position);
            mode = style;
            ArrayList noteTypes = (ArrayList) this.mHighlightStyles.mProviderToLifecycleContainers;
            int itemCount = 0;
            int i;
            // A running total of style counts locates the registration: with counts 2 and 3,
            // position 3 passes the first (total 2) and stops at the second (total 5).
            for (i = 0; i < noteTypes.size(); i++) {
                HlGroupsCombinedList$HlTypeRegistration hlTypeRegistration = (HlGroupsCombinedList$HlTypeRegistration) noteTypes.get(i);
                // a type whose styles file is not loaded yet counts 0, as in MenuHostHelper.size()
                HlStyleGroup styles = hlTypeRegistration.handle.getStyles();
                itemCount += styles != null ? styles.size() : 0;
                if (itemCount > position) {
                    UserNoteListType type = hlTypeRegistration.type;
                    txtLabel.setText(style.mLabel);
                    // The background level picks the look for each note type: 2 for project keys,
                    // 3 for the permanent default, and 1 otherwise.
                    if (((Object) type) instanceof ProjectKeyImpl) {
                        itemView.getBackground().setLevel(2);
                    } else if (type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                        itemView.getBackground().setLevel(3);
                    } else {
                        itemView.getBackground().setLevel(1);
                    }
                    // Styles a single "T" over the range 0 to 1 to preview the highlight.
                    SpannableStringBuilder sample = new SpannableStringBuilder("T");
                    style.apply(sample, 0, 1);
                    txtPreview.setText(sample);
                    break;
                }
            }
            // The loop only ends without a break when the position lies past all the counted
            // styles.
            if (i == noteTypes.size()) {
                throw new IllegalStateException("Invalid position " + position);
            }
        }
        // Stores the mode on the view so that it can be read back from the view later.
        itemView.setTag(R.id.tag_hl_btn_mode, mode);
        itemView.setSelected(mode == mSelectedMode);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // The null check covers an adapter whose styles were never set.
        if (mHighlightStyles != null) {
            ((ArrayList) this.mHighlightStyles.mMenuProviders).remove(this.mChangesListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached to parent because RecyclerView adds item views itself; the layout's root
        // must be a HighLightButton or the cast fails.
        HighlightBtnAdapter$HighLightButton btnView = (HighlightBtnAdapter$HighLightButton)inflater.inflate(R.layout.hl_btn, parent, false);
        return new HighlightBtnAdapter$HlBtnViewHolder(btnView);
    }

}
