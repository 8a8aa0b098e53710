/*
 * Computes the difference between an old and a new paragraph rendering for RecyclerView's
 * DiffUtil. Row 0 is the paragraph text and row n (n ≥ 1) is note n-1 of the matching notes list.
 * The size, identity and content checks all share this offset of one between row and list index. A
 * null paragraph text gives an empty list whatever the notes hold.
 */
package com.selravel.jwhelper.ui.main;

import android.text.SpannableStringBuilder;

import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;

import java.util.ArrayList;
import java.util.Objects;

public final class ParViewAdapterDiffCallback extends DiffUtil.Callback {

    public final SpannableStringBuilder lastParText;
    public final SpannableStringBuilder newParText;
    public final ArrayList<NtInfo> lastTextNotesList;
    public final ArrayList<NtInfo> newTextNotesList;

    public ParViewAdapterDiffCallback(SpannableStringBuilder lastParText, SpannableStringBuilder newParText, ArrayList<NtInfo> lastTextNotesList, ArrayList<NtInfo> newTextNotesList) {
        this.lastParText = lastParText;
        this.newParText = newParText;
        this.lastTextNotesList = lastTextNotesList;
        this.newTextNotesList = newTextNotesList;
    }

    @Override
    public int getOldListSize() {
        if (lastParText == null) {
            return 0;
        }
        // Example: a non-null text with 2 notes gives 3 rows, and a null notes list still gives
        // the single text row.
        return (lastTextNotesList != null ? lastTextNotesList.size() : 0) + 1;
    }

    @Override
    public int getNewListSize() {
        if (newParText == null) {
            return 0;
        }
        return (newTextNotesList != null ? newTextNotesList.size() : 0) + 1;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The text row only matches row 0 of the other list, so it is never paired with a note.
        if (newItemPosition == 0 || oldItemPosition == 0) {
            return newItemPosition == oldItemPosition;
        }
        // Row n maps to note n-1, and an index past the list end yields null instead of throwing.
        NtInfo oldItem = oldItemPosition - 1 < lastTextNotesList.size() ? lastTextNotesList.get(oldItemPosition - 1) : null;
        NtInfo newItem = newItemPosition - 1 < newTextNotesList.size() ? newTextNotesList.get(newItemPosition - 1) : null;
        if (oldItem == null
                || ((NtInfoImpl) oldItem).id != ((NtInfoImpl) newItem).id) {
            return false;
        }
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning false for the text row makes DiffUtil report it as changed on every diff, so
        // the text is always rebound.
        if (newItemPosition == 0 || oldItemPosition == 0) {
            return false;
        }
        NtInfo oldItem = oldItemPosition - 1 < lastTextNotesList.size() ? lastTextNotesList.get(oldItemPosition - 1) : null;
        NtInfo newItem = newItemPosition - 1 < newTextNotesList.size() ? newTextNotesList.get(newItemPosition - 1) : null;
        // Notes match by equals, and two missing notes do not count as equal.
        if (Objects.equals(oldItem, newItem)
                && newItem != null) {
            return true;
        }
        return false;
    }
}
