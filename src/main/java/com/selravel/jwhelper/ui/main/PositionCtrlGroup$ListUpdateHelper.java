/*
 * Re-maps change notifications raised by one child controller into positions of the enclosing
 * group's flat list. Every callback asks the group for the child's current start position
 * (getPosOffset) at call time and adds it to the child-local position before forwarding to the
 * group's listUpdateCallback, so that callback must have been set through setChgListener first.
 * Counts and payloads pass through unchanged.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.ListUpdateCallback;

// helper class for ListUpdateCallback
public final class PositionCtrlGroup$ListUpdateHelper implements ListUpdateCallback {
    public final PositionCtrlGroup group;
    public final PositionCtrl realContainer;

    public PositionCtrlGroup$ListUpdateHelper(PositionCtrlGroup positionCtrlGroup, PositionCtrl positionCtrl) {
        this.group = positionCtrlGroup;
        this.realContainer = positionCtrl;
    }

    @Override // androidx.recyclerview.widget.ListUpdateCallback
    public final void onChanged(int position, int count, Object payload) {
        PositionCtrlGroup positionCtrlGroup = this.group;
        positionCtrlGroup.listUpdateCallback.onChanged(positionCtrlGroup.getPosOffset(this.realContainer) + position, count, payload);
    }

    @Override // androidx.recyclerview.widget.ListUpdateCallback
    public final void onInserted(int position, int count) {
        PositionCtrlGroup positionCtrlGroup = this.group;
        positionCtrlGroup.listUpdateCallback.onInserted(positionCtrlGroup.getPosOffset(this.realContainer) + position, count);
    }

    @Override // androidx.recyclerview.widget.ListUpdateCallback
    public final void onMoved(int fromPosition, int toPosition) {
        PositionCtrlGroup positionCtrlGroup = this.group;
        int posOffset = positionCtrlGroup.getPosOffset(this.realContainer);
        // Both ends of a move get the same offset, e.g. a child starting at 10 moving from 2 to 5
        // is reported as 12 to 15.
        positionCtrlGroup.listUpdateCallback.onMoved(fromPosition + posOffset, posOffset + toPosition);
    }

    @Override // androidx.recyclerview.widget.ListUpdateCallback
    public final void onRemoved(int position, int count) {
        PositionCtrlGroup positionCtrlGroup = this.group;
        positionCtrlGroup.listUpdateCallback.onRemoved(positionCtrlGroup.getPosOffset(this.realContainer) + position, count);
    }
}
