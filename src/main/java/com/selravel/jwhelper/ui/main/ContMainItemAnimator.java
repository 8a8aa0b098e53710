/*
 * Item animator for the main content list that differs from the default only in reusing the
 * existing view holder for every update.
 */
package com.selravel.jwhelper.ui.main;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ContMainItemAnimator extends DefaultItemAnimator {

    // always reuse the view holder on updates
    @Override
    public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List payloads) {
        return true;
    }
}
