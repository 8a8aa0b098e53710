/*
 * Binding connector for one half of a dual row; it reports the outer DualViewHolder's binding
 * adapter position instead of the inner holder's.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class DualParViewHolderConnector extends MenuHostHelper {
    public final DualViewHolder dualViewHolder;

    public DualParViewHolderConnector(DualViewHolder dualViewHolder, RecyclerView.ViewHolder holder, PositionCtrl positionCtrl) {
        super(holder, positionCtrl, (byte) 21);
        this.dualViewHolder = dualViewHolder;
    }

    @Override
    public int getAdapterPos() {
        return dualViewHolder.getBindingAdapterPosition();
    }

}
