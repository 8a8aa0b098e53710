/*
 * Keeps the shortcut strip: a shared controller owns one combined list that every registered
 * ShortcutView's adapter reads. That list shows generated items first, then the active history,
 * and caches its size in mCount, which only its notify methods and setActiveHistory change, so
 * each edit to a backing list must be followed by the matching notify call. History sources add
 * entries through addEntry, which deduplicates, evicts, inserts after fixed items and scrolls the
 * views. SortCb re-sorts the active history and reports the moves to DiffUtil.
 */
package com.selravel.jwhelper;

import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.search.NextMeetingItemSearch$MeetingItemLoader;
import com.selravel.jwhelper.ui.ShortcutAdapter;
import com.selravel.jwhelper.ui.ShortcutView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShortcutController implements ShortcutAdapter.OnShortcutItemListener {
    /**
     * Lazily created by getInstance; setInstance may replace it, and getInstance creates a new
     * controller only while the field is null.
     */
    public static ShortcutController instance;
    public static ShortcutController getInstance() {
        if (instance == null) {
            instance = new ShortcutController();
        }
        return instance;
    }
    @Keep
    public static void setInstance(ShortcutController instance) {
        ShortcutController.instance = instance;
    }

    public ArrayList<OnShortcutClickListener> mListeners;
    public ShortcutSource mDefaultSource; // for default shortcuts
    public ShortcutSource mProjectsSource; // for current projects sources
    public CombinedItemList mShortcutItems = new CombinedItemList();
    public ArrayList<ShortcutView> mViews;
    /**
     * While true, addEntry refuses every new entry and returns false.
     */
    public boolean mShortcutsWriteProtected = false;

    public interface ShortcutSource {
        void setEnabled(boolean isEnabled); // enables or disables the source
    }

    /**
     * Each view gets its own adapter, but all adapters read the one shared list and report clicks
     * to this controller; the list's notify methods later walk mViews to reach those adapters.
     */
    public void registerView(ShortcutView view) {
        String s = "registerView mShortcutItems " + mShortcutItems;
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
        mViews.add(view);

        ShortcutAdapter adapter = new ShortcutAdapter();
        adapter.mClickListener = this;
        view.setAdapter(adapter);
        adapter.mShortcutList = mShortcutItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions 0..g-1 are generated items and g..g+h-1 the active history. Example: with 2
     * generated and 3 history items, index 3 maps to history index 1 and index 5 yields null.
     */
    public class CombinedItemList extends AbstractList<ShortcutAdapter.ShortcutItem> {
        /**
         * Keyed by history slot number; slot 0 always reads as EMPTY through getHistory, whatever
         * is stored here.
         */
        public SparseArray<HistoryList> mHistories = new SparseArray(2);
        public ArrayList<ShortcutAdapter.ShortcutItem> mGeneratedItems = new ArrayList<>();
        public int mActiveHistory = 1;
        public final HistoryList EMPTY = new HistoryList(0);
        /**
         * Returned by size() and never recomputed from the lists, so it stays right only if each
         * list edit is paired with a notify call.
         */
        public int mCount = 0;

        public CombinedItemList() {
            mHistories.put(mActiveHistory, new HistoryList(5));
        }

        /**
         * Generated items go first, so the history then starts at position 0 and both removals
         * report positions views still match. Afterwards slot 0 is active until setActiveHistory
         * is called.
         */
        public void clear() {
            int pos0 = getStartPos(mGeneratedItems);
            int size0 = mGeneratedItems.size();
            mGeneratedItems.clear();
            notifyItemRangeRemoved(pos0, size0);

            int pos1 = getStartPos(getHistory());
            int size = getHistory().size();
            getHistory().clear();
            notifyItemRangeRemoved(pos1, size);

            mHistories.clear();
            mActiveHistory = 0;
        }

        public final HistoryList getHistory() {
            if (mActiveHistory == 0) {
                return EMPTY;
            }
            return mHistories.get(mActiveHistory);
        }

        /**
         * Compares by identity, not equals. Example with 2 generated and 3 history items: the
         * generated list gives 0, the active history 2, and any other list 5, the end of the
         * combined list.
         */
        public final int getStartPos(List list) {
            int startPos = 0;
            if (list == mGeneratedItems) {
                return startPos;
            }
            startPos += mGeneratedItems.size();
            if (list == getHistory()) {
                return startPos;
            }
            startPos += getHistory().size();
            return startPos;
        }

        public void notifyItemChanged(int pos) {
            ArrayList<ShortcutView> views = mViews;
            if (views == null) {
                return;
            }
            for (ShortcutView view : views) {
                view.getAdapter().notifyItemChanged(pos);
            }
        }
        /**
         * Every notify that adds or removes rows also adjusts mCount, so callers must call it
         * exactly once per row actually changed.
         */
        public final void notifyItemInserted(int pos) {
            mCount++;
            ArrayList<ShortcutView> views = mViews;
            if (views == null) {
                return;
            }
            for (ShortcutView view : views) {
                view.getAdapter().notifyItemInserted(pos);
            }
        }
        public final void notifyItemRemoved(int pos) {
            mCount--;
            ArrayList<ShortcutView> views = mViews;
            if (views == null) {
                return;
            }
            for (ShortcutView view : views) {
                view.getAdapter().notifyItemRemoved(pos);
            }
        }
        public final void notifyItemRangeRemoved(int pos, int count) {
            mCount -= count;
            ArrayList<ShortcutView> views = mViews;
            if (views == null) {
                return;
            }
            for (ShortcutView view : views) {
                view.getAdapter().notifyItemRangeRemoved(pos, count);
            }
        }

        @Override
        public boolean remove(Object o) {
            int pos;
            if (o instanceof ChapterIdentHelper$ChapterIdentificationBase) {
                // chapter idents are matched against the ident of each history item
                pos = -1;
                for (int i = 0 ; i < getHistory().size() ; i++) {
                    if (IdentTools.isChapterIdentEqual(getHistory().get(i).mItemIdent, (ChapterIdentHelper$ChapterIdentificationBase) o)) {
                        pos = i;
                        break;
                    }
                }
            } else {
                pos = getHistory().indexOf(o);
            }
            if (pos != -1) {
                String s = "Remove shortcut " + o;
                getHistory().remove(pos);
                notifyItemRemoved(getStartPos(getHistory()) + pos);
                return true;
            }
            return false;
        }

        @Override
        public ShortcutAdapter.ShortcutItem get(int index) {
            int pos = 0;
            if (index < mGeneratedItems.size() + pos) {
                return mGeneratedItems.get(index - pos);
            }
            pos += mGeneratedItems.size();
            if (index < getHistory().size() + pos) {
                return getHistory().get(index - pos);
            }
            return null; // unknown item
        }

        @Override
        public ShortcutAdapter.ShortcutItem set(int index, ShortcutAdapter.ShortcutItem item) {
            int pos = 0;
            ShortcutAdapter.ShortcutItem old = null;
            if (index < mGeneratedItems.size() + pos) {
                old = mGeneratedItems.set(index - pos, item);
            } else {
                pos += mGeneratedItems.size();
                if (index < getHistory().size() + pos) {
                    old = getHistory().set(index - pos, item);
                }
            }
            if (old == null) {
                throw new IllegalStateException("Index " + index + " does not exist!"); // should never happen
            }
            notifyItemChanged(index);
            return old;
        }

        /**
         * Slot 0 is set before notifying so the list reports no history rows while views hear of
         * the removal. Example: 2 generated items, old history of 3, new of 4: remove (2, 3) takes
         * mCount from 5 to 2, then insert (2, 4) gives 6.
         */
        public void setActiveHistory(int history) {
            if (history == mActiveHistory) {
                return; // nothing to do
            }
            ArrayList toRemove = getHistory();
            int startPos = getStartPos(toRemove);
            mActiveHistory = 0; // no list yet
            notifyItemRangeRemoved(startPos, toRemove.size());

            // Histories are created on first use and kept until clear(), so switching back
            // restores their entries.
            if (mHistories.get(history) == null) {
                mHistories.put(history, new HistoryList(5));
            }
            mActiveHistory = history;
            int count = getHistory().size();
            mCount += count;
            ArrayList<ShortcutView> views = mViews;
            if (views != null) {
                for (ShortcutView view : views) {
                    view.getAdapter().notifyItemRangeInserted(startPos, count); // insert all
                }
            }
        }

        @Override
        public int size() {
            return mCount;
        }

        public class HistoryList extends ArrayList<ShortcutAdapter.ShortcutItem> {
            /**
             * Entry limit enforced by addEntry; the constructor argument only sizes the backing
             * array.
             */
            public int maxHistory = 8; // history with max size

            public HistoryList(int capacity) {
                super(capacity);
            }
        }
    }

    /**
     * Source with history
     */
    public abstract class HistoryShortcutSource implements ShortcutSource {

        /**
         * Returns true when the entry was inserted or an item removed, and false when
         * write-protected, the entry is a generated item, an equal history entry is fixed, or the
         * history is full of fixed items.
         */
        public boolean addEntry(ShortcutAdapter.ShortcutItem entry) {
            if (mShortcutsWriteProtected) {
                return false;
            }
            // Check for doublettes. An already existing, not fixed entry is removed and added again
            int removedPos = -1;
            if (!mShortcutItems.mGeneratedItems.contains(entry)) { // generated items should never vanish
                ArrayList<ShortcutAdapter.ShortcutItem> shortcutList = mShortcutItems.getHistory();
                // Duplicates are found with equals, so an equal entry is moved rather than
                // doubled.
                int existingPos = shortcutList.indexOf(entry);

                if (existingPos >= 0) {
                    String s = "Shortcut exists already at pos " + existingPos + "! " + entry;
                    removedPos = -2; // remove, or nothing to do
                    if (shortcutList.get(existingPos).isFixed()) {
                        return false; // fixed vanishing items NOT!
                    }

                    shortcutList.remove(existingPos);
                    mShortcutItems.notifyItemRemoved(mShortcutItems.getStartPos(mShortcutItems.getHistory()) + existingPos);
                }

                // remove oldest, if list to long
                if (shortcutList.size() >= mShortcutItems.getHistory().maxHistory) {
                    // Removes at most one item, the last non-fixed one. If all items are fixed,
                    // the list stays full and the entry is not added.
                    for (int i = shortcutList.size() - 1 ; i >= 0 ; i--) {
                        ShortcutAdapter.ShortcutItem item = shortcutList.get(i);
                        if (!item.isFixed()) {
                            if (shortcutList.remove(item)) {
                                removedPos = -2;
                                mShortcutItems.notifyItemRemoved(mShortcutItems.getStartPos(mShortcutItems.getHistory()) + i);
                            }
                            break;
                        }
                    }
                }
                if (shortcutList.size() < mShortcutItems.getHistory().maxHistory) { // only add when there is room
                    // Defaults to the end when every item is fixed. Example: history [F, a, b]
                    // puts the entry at index 1, just after F.
                    int addAtStart = shortcutList.size();
                    // add new item behind the fixed items
                    for (int i = 0 ; i < shortcutList.size() ; i++) {
                        if (!shortcutList.get(i).isFixed()) {
                            addAtStart = i;
                            break;
                        }
                    }
                    shortcutList.add(addAtStart, entry);
                    // Absolute position of the new row, used below as the scroll target; making
                    // removedPos non-negative marks a successful insert.
                    removedPos = addAtStart + mShortcutItems.getStartPos(mShortcutItems.getHistory());
                    mShortcutItems.notifyItemInserted(mShortcutItems.getStartPos(mShortcutItems.getHistory()) + addAtStart);
                }
            }
            // Views scroll only after an insert; without one, a recorded removal (-2) still
            // returns true.
            if (removedPos >= 0) {
                boolean animationsEnabled = AppSettingsRoutines.isAnimationsEnabled();
                ArrayList<ShortcutView> views = mViews;
                if (views != null) {
                    for (ShortcutView view : views) {
                        if (animationsEnabled) {
                            view.smoothScrollToPosition(removedPos);
                        } else {
                            view.scrollToPosition(removedPos);
                        }
                    }
                }
            } else if (removedPos != -2) {
                return false;
            }
            return true;
        }
    }

    /**
     * Constructing it both snapshots the combined list and sorts the active history in place, so
     * the diff compares the pre-sort snapshot with the live, sorted list.
     */
    public static class SortCb extends DiffUtil.Callback {
        public Object[] old;
        public CombinedItemList list;

        public SortCb(CombinedItemList list) {
            this.list = list;
            old = list.toArray();
            // Fixed items get a 100 offset, so they sort ahead of non-fixed ones while positions
            // differ by less than 100. Example: fixed at 5 against non-fixed at 2 gives 5 - 2 -
            // 100 = -97, so the fixed one comes first.
            Collections.sort(this.list.getHistory(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ShortcutAdapter.ShortcutItem entry1 = (ShortcutAdapter.ShortcutItem) o1;
                    ShortcutAdapter.ShortcutItem entry2 = (ShortcutAdapter.ShortcutItem) o2;
                    return list.indexOf(entry1) - list.indexOf(entry2)
                            - (entry1.isFixed() ? 100 : 0) // move fixed to start of list
                            + (entry2.isFixed() ? 100 : 0);
                }
            });
        }

        @Override
        public int getOldListSize() {
            return old.length;
        }

        @Override
        public int getNewListSize() {
            return list.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPos, int newItemPos) {
            // Identity comparison: an item is the same only if it is the very object from the
            // snapshot.
            return old[oldItemPos] == list.get(newItemPos);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPos, int newItemPos) { // same items are treated as unchanged
            return true;
        }
    }

    public interface OnShortcutClickListener {
        /**
         * called when the user has clicked an item
         * @param item the item that was clicked
         * @return true when handled, false otherwise
         */
        boolean onShortcutClicked(ShortcutAdapter.ShortcutItem item);
    }

    /**
     * Adds no members; it relies entirely on what the Callback interface itself defines.
     */
    public static class NextMeetingItemCallback implements NextMeetingItemSearch$MeetingItemLoader.Callback {
    }
}
