/*
 * Turns each ListUpdateCallback event into the matching RecyclerView.Adapter notification on one
 * ParagraphItemAdapter. A computed list difference can then be replayed as change, insert, move
 * and remove updates. Positions and counts pass through unchanged.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class AdapterUpdateDispatchHelper implements ListUpdateCallback {
    public final ParagraphItemAdapter adapter;

    public AdapterUpdateDispatchHelper(ParagraphItemAdapter paragraphItemAdapter) {
        this.adapter = paragraphItemAdapter;
    }

    /**
     * The payload is passed on so that onBindViewHolder can do a partial rebind.
     */
    @Override
    public final void onChanged(int position, int count, Object payload) {
        this.adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public final void onInserted(int position, int count) {
        this.adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public final void onMoved(int fromPosition, int toPosition) {
        this.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onRemoved(int position, int count) {
        this.adapter.notifyItemRangeRemoved(position, count);
    }
}
