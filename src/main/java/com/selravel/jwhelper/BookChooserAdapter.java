package com.selravel.jwhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.CacheBook;
import com.selravel.jwhelper.CacheFileHandling.CacheSubBook;
import com.selravel.jwhelper.CacheFileHandling.ChapterCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

/**
 * This class should be kept simple
 *
 * This class needs a cleanup!!
 */
public class BookChooserAdapter extends expandableListViewAdapter implements FoldoutableExpandListView.FoldOutActionAdapter {
	// Position of the bible entry in the group list
    public static int BIBLE_POSITION = 0;
    /**
     * For each top level item, an int value that represents the index/position of the mid level item to show
     */
    protected int[] mActiveSubGroup;
    private FoldoutableExpandListView.FoldOutClickListener mFoldOutClickListener;

    /**
     * init() runs right after super(), so a chapter cache that cannot be obtained fails the
     * constructor with LibraryException instead of failing later while rows are drawn.
     */
    public BookChooserAdapter(Activity a) throws LibraryCache.LibraryException {
        super(a);
        init();
    }

    protected void init() throws LibraryCache.LibraryException {
        // Called only for its side effect. The result is discarded, and any LibraryException
        // propagates to the caller.
        getChapterCache(); // cache chapter cache
    }

    /**
     * Every lookup in this adapter goes through here, so a subclass can override it to supply a
     * different chapter cache.
     */
    protected ChapterCache getChapterCache() throws LibraryCache.LibraryException {
        return MainActivity.getMainChapterCache();
    }

    @Override
    public int getGroupCount() {
        int size;
        try {
            // Group 0 is the bible, so the count is the book count plus one: 5 books give 6
            // groups. On LibraryException the list shows no groups.
            size = getChapterCache().getBookCount() + 1; // and bible
        } catch (LibraryCache.LibraryException e) {
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final CacheSubBook childItem = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.main_exp_list_sub_item,
                    null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tvChild);
        tv.setText(childItem != null ? childItem.getMetaData().getPrintableName() : "");

        View foldOutButton = convertView.findViewById(R.id.foldOutBtn);
        // Available sub books get blue text and an activated fold-out button. All others get grey
        // text and a deactivated button.
        if (childItem != null && childItem.isAvailable()) {
            tv.setTextColor(Color.rgb(150,150,255));
            foldOutButton.setActivated(true);
        } else {
            tv.setTextColor(Color.rgb(222,222,222));
            foldOutButton.setActivated(false);
        }
        if (mFoldOutClickListener != null) {
            // Positions are captured as finals, so a click reports the row this view was last
            // bound to.
            convertView.findViewById(R.id.foldOutBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFoldOutClickListener.onFoldOutRequest(groupPosition, childPosition, v);
                }
            });
        }

        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.main_exp_list_group_item,
                    null);
        }

        BaseDataInterface item = getGroupMetaData(groupPosition);
        TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
        tv.setText(item != null ? item.getPrintableName() : "");

        //add mid level buttons like NT,OT
        final int size = getSubGroupCount(groupPosition);
        final ViewGroup subgroupLayout = (ViewGroup) convertView.findViewById(R.id.bookchoose_subgroup_layout);
        // The bible always has 0 sub groups, so it never gets the mid level bar.
        if (size > 1) { // could be it 0 or 1, but this layout would be unnecessary in both cases
            // TODO: do not refill layout every time, only if items change
            subgroupLayout.removeAllViews();

            for (int i = 0; i < size; i++) {
                BaseDataInterface subItem = getSubGroupItem(groupPosition, i);
                Button view = new Button(activity);
                view.setText(subItem.getPrintableName());
                view.setTextColor(Color.rgb(255, 255, 255));
                view.setBackgroundResource(R.drawable.bookchoose_midlevel_bg_selector);

                // Only the remembered mid level button is marked selected. The layout listener
                // below scrolls to it.
                if (i == getActiveMidLevelPosition(groupPosition)) {
                    view.setSelected(true);
                }
                view.setOnClickListener(new expandableListViewAdapter.MidLevelClickListener(groupPosition, i));
                subgroupLayout.addView(view);
            }
            if (isExpanded) {
                subgroupLayout.setVisibility(View.VISIBLE);
            } else {
                subgroupLayout.setVisibility(View.GONE);
            }

            // Child positions are only valid after layout, so the scroll waits for it. The
            // listener removes itself and runs once per bind. The bar's parent must be a
            // HorizontalScrollView for the cast below.
            subgroupLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    subgroupLayout.removeOnLayoutChangeListener(this);
                    /*
                    finds and scrolls to activated item in group
                     */
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        View groupItem = ((ViewGroup) v).getChildAt(i);
                        if (groupItem.isSelected()) {
                            ((HorizontalScrollView) v.getParent()).smoothScrollTo(groupItem.getLeft(), groupItem.getTop());
                        }
                    }
                }
            });
        } else {
            subgroupLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * @return number of mid level items to show
     */
    protected int getSubGroupCount(int groupPosition) {
        int count = 0;
        // Returns 0 for the bible and for a group that could not be loaded.
        if (groupPosition != BIBLE_POSITION) { // no sub level for bible
            CacheBook group = getGroup(groupPosition);
            if (group != null) // maybe use better dummy solution do not return null value at all...
                count = group.getSubGroupCount();
        }
        return count;
    }

    /**
     * @return item at position or dummy MetaData item if does not exist yet
     */
    protected BaseDataInterface getSubGroupItem(int groupPosition, int itemPosition) {
        // If the group cannot be loaded, returns a placeholder named "dummy" so callers still have
        // a printable name.
        CacheBook group = getGroup(groupPosition);
        if (group == null)
            return new MetaData("dummy"); // use better dummy solution
        else
            return group.getSubBookGroupData(itemPosition);
    }

    @Override
    protected void onMidLevelClick(View v, int parentIndex, int midLevelIndex) {
        // Stores the choice first, then notifyDataSetChanged() makes group views and child counts
        // reread the new mid level.
        this.setActiveMidLevelPosition(parentIndex, midLevelIndex);
        this.notifyDataSetChanged();
    }

    /**
     * TODO use Book.getMetaDataItem
     * @return MetaData of item
     */
    protected BaseDataInterface getGroupMetaData(int groupPosition) {
        BaseDataInterface item;
        // Non-bible groups are shifted by one into the cache index: group 3 reads book item 2.
        // Returns null on LibraryException.
        if (groupPosition == BIBLE_POSITION) {
            item = getGroup(groupPosition).getMetaData();
        } else {
            try {
                item = getChapterCache().getBookItemData(groupPosition -1); // -1 because there is bible first position
            } catch (LibraryCache.LibraryException e) {
                e.printStackTrace();
                item = null;
            }
        }
        return item;
    }

    @Override
    public CacheSubBook getChild(int groupPosition, int childPosition) {
            CacheSubBook result = null;
            try {
                // Resolved in two steps: the child's metadata within the active mid level, then
                // the sub book by that internal name. Returns null on LibraryException.
                CacheBook group = getGroup(groupPosition);
                // Getting child metadata of current subgroup position
                BaseDataInterface metaData = group.getSubBookItemData(getActiveMidLevelPosition(groupPosition), childPosition);
                // Getting book via given metadata
                result = group.getSubBook(metaData.getInternalNameString());
            } catch (LibraryCache.LibraryException e) {
                e.printStackTrace();
            }
            return result;
    }

    /**
     * Gets the last used position in given group. Default is last
     */
    protected int getActiveMidLevelPosition(int groupPosition) {
        checkActiveMidGroupList();

        // -1 means no position is remembered yet. The default is the last sub group: with 3 sub
        // groups it is 2, with none it is 0.
        int result = mActiveSubGroup[groupPosition];
        if (result < 0) {
            // "remembered position" not instanciated yet
            if (getSubGroupCount(groupPosition) > 0)
                this.setActiveMidLevelPosition(groupPosition, getSubGroupCount(groupPosition)-1); // set last one by default
            else
                this.setActiveMidLevelPosition(groupPosition, 0); // default to '0'
            result = mActiveSubGroup[groupPosition];
        }
        return result;
    }

    /**
     * Check if mActiveSubGroup list is instanciated. this list holds the active mid level
     * positions for each top level item. This is not in the constructor, because the adapter
     * could be modified later.
     */
    protected void checkActiveMidGroupList() {
        // Allocates while the array is null or shorter than the group count. Every new entry
        // starts at -1, meaning not chosen yet.
        if (mActiveSubGroup != null && mActiveSubGroup.length >= getGroupCount())
            return;

        int[] old = mActiveSubGroup;
        mActiveSubGroup = new int[getGroupCount()];
        for (int i=0; i<mActiveSubGroup.length; i++)
            mActiveSubGroup[i] = (old != null && i < old.length) ? old[i] : -1;
    }

    protected void setActiveMidLevelPosition(int parentIndex, int midLevelIndex) {
        checkActiveMidGroupList();
        // parentIndex must be below the array length, which was fixed at the group count when the
        // array was created.
        mActiveSubGroup[parentIndex] = midLevelIndex;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		// The child count depends on the active mid level, so switching the mid level changes
		// which children are listed.
		CacheBook group = this.getGroup(groupPosition);
		return group == null ? 0 : group.getSubBookCount(getActiveMidLevelPosition(groupPosition));
    }

    @Override
    public CacheBook getGroup(int groupPosition) {
        CacheBook group;
        try {
            if (groupPosition == BIBLE_POSITION) {
                // The bible is found by the fixed internal name "bible". Other books are found by
                // the internal name in their metadata.
                group = getChapterCache().getBook("bible"); // TODO set this constant en place where publication should be checked
            } else {
                BaseDataInterface item = getGroupMetaData(groupPosition);
                group = item == null ? null : getChapterCache().getBook(item.getInternalNameString());
            }
        } catch (LibraryCache.LibraryException e) {
            e.printStackTrace();
            group = null;
        }
        return group;
    }

    @Override
    public void registerOnFoldOutClickListener(FoldoutableExpandListView.FoldOutClickListener listener) {
        // Holds one listener and replaces any previous one. Only views bound after this call get
        // fold-out click handlers.
        mFoldOutClickListener = listener;
    }
}
