/*
 * Registration for one note list type that refreshes every menu listener's adapter when it is told
 * a style group changed. It first finds the registration for the changed type in the owner's
 * container list. It reads the style count the listeners last saw and stores the current count in
 * its place. Then, for each listener, it removes the old range and inserts the new one at the
 * group's start position. shownSize carries state between calls, so each change replaces exactly
 * the rows the previous change announced.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnChangesListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class HlGroupsCombinedList$HlTypeRegistration implements HlGroupConsumer {
    /**
     * Supplies the current styles; it has to be set before onChanged runs for this type, since
     * both lookups below read its styles.
     */
    public HlInfoRegistry$HlGroupHandleImpl handle;
    /** number of styles last passed on to the listeners, 0 before the first change */
    public int shownSize;
    public final MenuHostHelper owner;
    public final UserNoteListType type;

    public HlGroupsCombinedList$HlTypeRegistration(MenuHostHelper owner, UserNoteListType type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onChanged(UserNoteListType userNoteListType, HlStyleGroup hlStyleGroup) {
        Objects.toString(userNoteListType);
        Objects.toString(hlStyleGroup);
        MenuHostHelper helper = owner;
        ArrayList registrations = (ArrayList) helper.mProviderToLifecycleContainers;

        // number of styles the listeners last heard of for this type, 0 if the type is not registered
        int oldCount = 0;
        int index = -1;
        for (int i = 0; i < registrations.size(); i++) {
            if (((HlGroupsCombinedList$HlTypeRegistration) registrations.get(i)).type == userNoteListType) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // Count is taken once, before any listener is notified, and the new one kept for the next change.
            HlGroupsCombinedList$HlTypeRegistration shown = (HlGroupsCombinedList$HlTypeRegistration) registrations.get(index);
            oldCount = shown.shownSize;
            shown.shownSize = shown.handle.getStyles().size();
        }

        // Example: if the type last showed 3 styles and now has 5, and its group starts at 10,
        // each listener gets remove(10, 3) and then insert(10, 5).
        for (HighlightBtnChangesListener listener : (ArrayList<HighlightBtnChangesListener>) helper.mMenuProviders) {
            int groupStartPos = helper.getGroupStartPos(userNoteListType);
            HlGroupsCombinedList$HlTypeRegistration registration = null;
            Iterator iterator = registrations.iterator();
            while (iterator.hasNext()) {
                HlGroupsCombinedList$HlTypeRegistration next = (HlGroupsCombinedList$HlTypeRegistration) iterator.next();
                if (userNoteListType.equals(next.type)) {
                    registration = next;
                    break;
                }
            }
            int count = registration == null ? 0 : registration.handle.getStyles().size();
            if (oldCount >= 0) {
                // Removing before inserting at the same position swaps a block of oldCount rows
                // for count rows, so the rows after the group shift by the difference.
                listener.adapter.notifyItemRangeRemoved(groupStartPos, oldCount);
            }
            if (count >= 0) {
                listener.adapter.notifyItemRangeInserted(groupStartPos, count);
            }
        }
    }
}
