/*
 * Tracks one note list type's highlight group inside a combined list held by a MenuHostHelper, and
 * turns each group change into remove and insert notifications. On a change it finds the
 * registration for the type and swaps its remembered shown size for the group's current size.
 * Then, for each ListUpdateCallback kept in the helper, it removes the old range and inserts the
 * new one at the group's start position.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class HlGroupsCombinedList$HlTypeRegistration implements HlGroupConsumer {
    /**
     * Source of the group's current styles; it must be set before onChanged runs, because both
     * sizes are read through it.
     */
    public HlInfoRegistry$HlGroupHandleImpl handle;
    /** size of the group as last passed on to the callbacks, 0 before the first change */
    public int shownSize;
    /**
     * Its mProviderToLifecycleContainers holds every registration of the combined list, and its
     * mMenuProviders holds the ListUpdateCallbacks to notify.
     */
    public final MenuHostHelper helper;
    public final UserNoteListType type;

    public HlGroupsCombinedList$HlTypeRegistration(MenuHostHelper helper, UserNoteListType type) {
        this.helper = helper;
        this.type = type;
    }

    @Override // com.selravel.jwhelper.highlight.HlGroupConsumer
    public void onChanged(UserNoteListType typeKey, HlStyleGroup hlStylesGroup) {
        int index;
        Objects.toString(typeKey);
        Objects.toString(hlStylesGroup);
        MenuHostHelper helper = this.helper;
        ArrayList<HlGroupsCombinedList$HlTypeRegistration> registrations = (ArrayList<HlGroupsCombinedList$HlTypeRegistration>) helper.mProviderToLifecycleContainers;
        int indexAll = 0;
        int i = 0;
        // Finds the first registration whose type is the same object as typeKey; index becomes -1
        // if none matches.
        loop0: while (true) {
            if (i >= registrations.size()) {
                index = -1;
                break loop0;
            } else if (registrations.get(i).type == typeKey) {
                index = i;
                break loop0;
            } else {
                i++;
            }
        }
        // size of the group before the change, as the callbacks last heard it; the new size is kept
        // for the next change
        if (index >= 0) {
            indexAll = registrations.get(index).shownSize;
            registrations.get(index).shownSize = registrations.get(index).handle.getStyles().size();
        }
        // The start position and the registration are looked up again for each callback, this time
        // matching the type with equals.
        Iterator<ListUpdateCallback> it = ((ArrayList<ListUpdateCallback>) helper.mMenuProviders).iterator();
        while (it.hasNext()) {
            ListUpdateCallback callback = it.next();
            int allOfsetPos = helper.getGroupStartPos(typeKey);
            Iterator<HlGroupsCombinedList$HlTypeRegistration> it2 = registrations.iterator();
            HlGroupsCombinedList$HlTypeRegistration find = null;
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                HlGroupsCombinedList$HlTypeRegistration next = it2.next();
                if (typeKey.equals(next.type)) {
                    find = next;
                    break;
                }
            }
            // A registration whose type equals typeKey must be in the list, otherwise find is
            // still null here.
            int newGroupSize = find.handle.getStyles().size();
            // Example: a group at start position 10 that shrinks from 3 to 2 styles gives
            // onRemoved(10, 3) and then onInserted(10, 2). On the first change, shownSize is 0, so
            // the removal covers no items.
            if (indexAll >= 0) {
                callback.onRemoved(allOfsetPos, indexAll);
            }
            if (newGroupSize >= 0) {
                callback.onInserted(allOfsetPos, newGroupSize);
            }
        }
    }
}
