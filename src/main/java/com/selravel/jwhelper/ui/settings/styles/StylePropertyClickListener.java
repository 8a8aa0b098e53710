/*
 * Handles clicks on the rows of a highlight style property list, and the mode given at
 * construction picks the action. Mode 0 opens the style config dialog with no entry selected. Mode
 * 1 climbs from the clicked view to the row's property layout, opens the dialog for that row's
 * entry and then redraws the row. Any other mode removes the row's entry from mStyleData. If the
 * adapter has a change listener, it then saves the change through the fragment's view model and
 * refreshes the editor row that holds the edited style.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.view.View;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.MenuHostHelper;

public final class StylePropertyClickListener implements View.OnClickListener {

    public final StylePropertyAdapter adapter;
    public final int mode;

    public StylePropertyClickListener(StylePropertyAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The bound covers the clicked view plus up to four ancestors, and each loop stops early
        // at the view with the property layout id, whose tag holds the row's view holder.
        int successionLimit = 5; // walk up at most 5 levels to find the property layout
        final StylePropertyAdapter adapter = this.adapter;
        switch (mode) {
            case 0:
                // Passes null as the selected entry, where mode 1 passes the clicked row's entry.
                adapter.showStyleConfigDialog(view.getContext(), adapter.mStyleData, null);
                break;
            case 1:
                View propertyLay = view;
                while (successionLimit > 0) {
                    successionLimit--;
                    if (propertyLay.getId() == R.id.settings_tab_hl_style_prop_layout) {
                        break;
                    }
                    propertyLay = (View) propertyLay.getParent();
                }
                // The holder's adapter position indexes directly into mStyleData.
                StylePropertyAdapter$HlStylePropertyViewHolder holder = (StylePropertyAdapter$HlStylePropertyViewHolder) propertyLay.getTag();
                final int position = holder.getAdapterPosition();
                adapter.showStyleConfigDialog(view.getContext(), adapter.mStyleData, adapter.mStyleData.get(position));
                // Redraws the row after the dialog call returns so it reflects any change to the
                // entry.
                adapter.notifyItemChanged(position);
                break;
            default:
                while (successionLimit > 0) {
                    successionLimit--;
                    if (view.getId() == R.id.settings_tab_hl_style_prop_layout) {
                        break;
                    }
                    view = (View) view.getParent();
                }
                holder = (StylePropertyAdapter$HlStylePropertyViewHolder) view.getTag();
                int removedPos = holder.getAdapterPosition();
                // RecyclerView reports a negative position when the holder is no longer bound to a
                // row, and in that case nothing is removed or saved.
                if (removedPos < 0) {
                    break;
                }
                HlStyling style = adapter.mStyleData;
                style.remove(removedPos);
                // Signals a one-item removal so the rows after it shift up by one.
                adapter.notifyItemRangeRemoved(removedPos, 1);
                GlideExperiments chgListener = adapter.mChgListener;
                if (chgListener != null) {
                    // save the change and refresh the editor row holding this style
                    HlTypeEditorAdapter editor = (HlTypeEditorAdapter) chgListener.experiments;
                    GlideExperiments listener = editor.listener;
                    if(listener != null) {
                        MenuHostHelper fragmentHolder = (MenuHostHelper) listener.experiments;
                        ((HlStylesFragment) fragmentHolder.mProviderToLifecycleContainers).viewModel.save((UserNoteListType) fragmentHolder.mMenuProviders);
                    }
                    // The editor row index comes from the style's key and that key's place in the
                    // inner list's insertion order.
                    int storagePosition = editor.styleSettings.mInnerList.insertOrder.indexOf(editor.styleSettings.mInnerList.getKey(style));
                    editor.notifyItemChanged(storagePosition);
                }
                break;
        }
    }
}
