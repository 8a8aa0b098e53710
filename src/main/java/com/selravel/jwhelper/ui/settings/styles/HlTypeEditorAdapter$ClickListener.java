/*
 * Handles clicks for both the Add row and the remove buttons of the style editor list, and picks
 * the action by classId. Adding looks up the key range for the group's note type and takes the
 * first free key in it, starting at the group size. It then creates the item and tells the adapter
 * where it was inserted. Removing climbs from the clicked button to the style item layout, reads
 * the view holder from that layout's tag and deletes the style at the holder's position. It then
 * notifies the adapter and saves that note type's styles when a listener is set.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.view.View;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.merged.GlideExperiments;

import org.joda.time.LocalDate$ThrowHelper;

public final class HlTypeEditorAdapter$ClickListener implements View.OnClickListener {

    /**
     * 0 selects adding a style; every other value selects removing one.
     */
    public final byte classId;
    public final HlTypeEditorAdapter adapter;

    public HlTypeEditorAdapter$ClickListener(HlTypeEditorAdapter adapter, byte classId) {
        this.classId = classId;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View btnView) {
        switch (classId) {
                case 0:
                    HlStyleGroup settings = adapter.styleSettings;
                    // Every note type has its own range of style keys
                    int firstKey;
                    int lastKey;
                    if (settings.mType == UserNoteListType.NOTE_TYPE_DEFAULT) {
                        firstKey = 1500;
                        lastKey = 9999;
                    } else if (settings.mType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                        firstKey = 10000;
                        lastKey = 19999;
                    } else if (settings.mType instanceof UserNoteListType$ProjectNoteType) {
                        firstKey = 20500;
                        lastKey = 29999;
                    } else {
                        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(settings.mType, "Not implemented ");
                        return;
                    }
                    // Example: a default-type group with keys 1500, 1501 and 1503 has size 3, so
                    // the search starts at 1503. That key is taken, so 1504 is chosen.
                    int key = settings.size() + firstKey;
                    while (true) {
                        if (settings.mInnerList.insertOrder.indexOf(Integer.valueOf(key)) == -1) {
                            break;
                        }
                        key++;
                        // Once every key up to the range's last one is taken, the illegal state is
                        // reported and nothing is added.
                        if (key > lastKey) {
                            LocalDate$ThrowHelper.illegalState("No free key found");
                            return;
                        }
                    }

                    adapter.styleSettings.getItem((Object) Integer.valueOf(key), true);
                    // The position is looked up after getItem, so the insertion notice matches
                    // wherever the key ended up in insertOrder.
                    final int pos = adapter.styleSettings.mInnerList.insertOrder.indexOf(Integer.valueOf(key));
                    adapter.notifyItemRangeInserted(pos, 1);
                    break;
                default:
                    // Walk up to the style item layout, which carries the view holder as tag
                    int count = 5;
                    // At most five views are checked: the button itself and up to four ancestors.
                    while (count > 0) {
                        count--;
                        if (btnView.getId() == R.id.settings_tab_hl_style_conf_layout) {
                            break;
                        } else {
                            btnView = (View)btnView.getParent();
                        }
                    }
                    HlTypeEditorAdapter$HlSettingViewHolder holder = (HlTypeEditorAdapter$HlSettingViewHolder)btnView.getTag();
                    final int holderPos = holder.getBindingAdapterPosition();
                    // A negative position means the holder is not bound to an item at the moment,
                    // so the click is ignored.
                    if (holderPos < 0) {
                        break;
                    }
                    Integer removedKey = (Integer) adapter.styleSettings.keyAt(holderPos);
                    // The position must be read before remove, because the key is no longer in
                    // insertOrder afterwards.
                    final int removedPos = adapter.styleSettings.mInnerList.insertOrder.indexOf(removedKey);
                    adapter.styleSettings.remove(removedKey);
                    adapter.notifyItemRangeRemoved(removedPos, 1);
                    // The listener's host carries both the note type and the fragment whose view
                    // model saves it. Without a listener, the removal changes only the in-memory
                    // group.
                    GlideExperiments listener = adapter.listener;
                    if (listener != null) {
                        MenuHostHelper host = (MenuHostHelper) listener.experiments;
                        UserNoteListType type = (UserNoteListType) host.mMenuProviders;
                        HlStylesFragment fragment = (HlStylesFragment) host.mProviderToLifecycleContainers;
                        fragment.viewModel.save(type);
                    }
                    break;
        }
    }
}
