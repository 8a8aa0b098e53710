/*
 * Presents several history lists as one flat list, in the order their wrappers are stored in
 * subListWrapper. Size, get and start positions each walk that order and count only enabled
 * sublists. Clearing or toggling a sublist sends matching range notifications to every registered
 * adapter.
 */
package com.selravel.jwhelper.shortcut;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Items in the sublists can be enabled/disabled for recyclerview.
 * Normal item callbacks from list are offset in here so they match the offset to the given list
 */
public abstract class CombinedShortcutList extends AbstractList<ShortcutItem> {
	/**
	 * Holds the wrappers under Integer keys (setEnabled looks them up by key); the valueAt order
	 * sets the display order.
	 */
	public final PositionedKeyValueListImpl subListWrapper = new PositionedKeyValueListImpl();
	public final ArrayList<CombinedShortcutList$ShortcutListParent> listChangeListener = new ArrayList<>(); // RecyclerView.Adapter

	@Override
	public void clear() {
		// The old size is taken before clearing, because size() would return 0 afterwards and
		// adapters need the removed count.
		int oldSize = size();
		subListWrapper.clear();
		for (CombinedShortcutList$ShortcutListParent listener : listChangeListener) {
			((RecyclerView.Adapter) listener).notifyItemRangeRemoved(0, oldSize);
		}
	}

	/**
	 * Position of the first item of the given list inside the combined list, -1 if the list is not contained
	 */
	public final int getListStartPos(HistoryList list) {
		// Sums the enabled sizes before the match. With A (3 items, enabled), B (5 items,
		// disabled) and C, C starts at 3; a disabled target still gets its position.
		int currPos = 0;
		for (int i = 0; i < subListWrapper.size(); i++) {
			CombinedShortcutList$SubListWrapper wrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.valueAt(i);
			if (list == wrapper.list) {
				return currPos;
			}
			currPos += (wrapper.enabled ? wrapper.list.size() : 0);
		}
		return -1;
	}

	/**
	 * An unknown key, or a flag that is already set, changes nothing and sends no notifications.
	 */
	public final void setEnabled(Integer key, boolean enabled) {
		CombinedShortcutList$SubListWrapper wrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.get(key);
		if (wrapper != null && wrapper.enabled != enabled) {
			wrapper.enabled = enabled;
			int startPos = getListStartPos(wrapper.list);
			int count = wrapper.list.size();
			// An empty sublist shifts nothing, so no range event is sent.
			if (count > 0) {
				for (CombinedShortcutList$ShortcutListParent listener : listChangeListener) {
					if (enabled) {
						((RecyclerView.Adapter) listener).notifyItemRangeInserted(startPos, count);
					} else {
						((RecyclerView.Adapter) listener).notifyItemRangeRemoved(startPos, count);
					}
				}
			}
		}
	}

	@Override
	public final ShortcutItem get(int location) {
		int currPos = 0;
		for (int i = 0; i < subListWrapper.size(); i++) {
			CombinedShortcutList$SubListWrapper wrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.valueAt(i);
			// With A (3 items), B (disabled) and C (2 items), location 4 passes A (end 3) and B,
			// then returns C.get(1). Past the end, the method returns null instead of throwing.
			int endPos = currPos + (wrapper.enabled ? wrapper.list.size() : 0);
			if (wrapper.enabled && location < endPos) {
				return (ShortcutItem) wrapper.list.get(location - currPos);
			}
			currPos = endPos;
		}
		return null;
	}

	@Override
	public final int size() {
		int count = 0;
		for (Object value : subListWrapper.values()) {
			CombinedShortcutList$SubListWrapper wrapper = (CombinedShortcutList$SubListWrapper) value;
			count += (wrapper.enabled ? wrapper.list.size() : 0);
		}
		return count;
	}

}
