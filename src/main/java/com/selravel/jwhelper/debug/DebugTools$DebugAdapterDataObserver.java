/*
 * Holds RecyclerView adapter-change callbacks for debugging. Each overridden callback (whole-set
 * change, range change with or without payload, range removal) has an empty body. Insertions and
 * moves are not overridden and keep the superclass behaviour.
 */
package com.selravel.jwhelper.debug;

import androidx.recyclerview.widget.RecyclerView;

public final class DebugTools$DebugAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }
