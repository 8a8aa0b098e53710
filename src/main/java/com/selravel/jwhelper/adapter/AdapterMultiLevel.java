/*
 * Concatenates a list of child adapters into one flat list adapter, which can be limited to a
 * single locked child. The first getCount call builds the children through the subclass's
 * getTargetChildAdapterCount and createChildAdapter, registers one shared observer on each child
 * so that child changes are re-announced by this adapter, and computes view type offsets. Each
 * position-based call walks the children with a PositionCounter, subtracting each visible child's
 * count until the position falls inside one child, then delegates with the remaining offset. View
 * types are made unique by adding each child's offset, and position descriptions let a position be
 * saved and found again after a change.
 */
package com.selravel.jwhelper.Adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AdapterMultiLevel<E extends BaseAdapter> extends PreChangeNotificationBaseAdapter {
	/**
	 * Stays null until the first getCount call fills it, and is read in this order by every
	 * position mapping.
	 */
	ArrayList<E> mChildAdapter = null;
	/**
	 * One observer instance is shared by all children, so removeAdapter unregisters the same
	 * object that was registered.
	 */
	AdapterMultiLevel<E>.ChildDataSetObserver mChildDataSetObserver = new ChildDataSetObserver();
	/**
	 * Set after the first getCount builds the child list; nothing here resets it, so later
	 * getCount calls only sum counts.
	 */
	private boolean mChildAdapterComplete = false;
	/**
	 * Index of the only child that counts, shows and maps positions; -1 means all children are
	 * visible.
	 */
	private int mLockedLevelPosition = -1;
	
	abstract protected E createChildAdapter(int adapterPosition);
	abstract protected int getTargetChildAdapterCount();
	
	public int getChildAdapterCount() {
		ArrayList<E> adpaterList = getChildAdapterList();
		return adpaterList == null ? 0 : adpaterList.size();
	}
	
	protected ArrayList<E> getChildAdapterList() {
		return mChildAdapter;
	}
	/**
	 * Changing the lock shifts every flat position, so listeners are told at once.
	 */
	protected void setOneLevelLock(int adpaterPosition) {
		mLockedLevelPosition = adpaterPosition;
		this.notifyDataSetChanged();
	}
	public void releaseLevelLock() {
		mLockedLevelPosition = -1;
		this.notifyDataSetChanged();
	}
	public int getLockedLevelPosition() {
		return mLockedLevelPosition;
	}
	protected void removeAdapter(int adapterPosition) {
		// Asks the pre-change observer to keep the first visible position before the list shrinks;
		// this needs registerSavePositionObserver to have been called first.
		saveItemPositionOnScreen(-1);
		E removedAdapter = mChildAdapter.remove(adapterPosition);
		removedAdapter.unregisterDataSetObserver(getChildDataSetObserver());
		// Offsets are rebuilt because every later child's view type offset included the removed
		// child's type count.
		generateChildViewTypesData();
		this.notifyDataSetChanged();
	}
	
	public E getChildAdapter(int adapterPosition) {
		return getChildAdapterList().get(adapterPosition);
	}
	
	/**
	 * The counter is changed in place and the caller reads the in-child offset from it afterwards.
	 * Example: children with counts 3 and 5, no lock, counter 4: 4 is not below 3, so it becomes
	 * 1, and 1 is below 5, so the second child is returned with offset 1. With lock 1, child 0 is
	 * skipped and counter 4 falls into child 1 directly. A position past the total throws.
	 */
	protected E getChildAdapterAndOffset(PositionCounter position) {
		//TODO combine getAdapterAndOffset & getFlatPosition, same code.
		int onlyChildAdapterPosition = getLockedLevelPosition();
		ArrayList<E> adpaterList = getChildAdapterList();
		for (int i = 0; i < adpaterList.size(); i++) {
			if (onlyChildAdapterPosition < 0 || i == onlyChildAdapterPosition) {
				E adapter = adpaterList.get(i);
				int adapterCount = adapter.getCount();
				if (position.intValue() < adapterCount) {
					return adapter;
				}
				position.sub(adapterCount);
			}
		}
		throw new IllegalStateException(hashCode() + " flatPosition too high " + position);
	}
	/**
	 * converts childAdapter inner position to one flat adapter position
	 * @param adapter the child adapter
	 * @param positionInChapter position inside the child adapter
	 * @return flat position, or -1 if not found
	 */
	protected int getFlatPosition(E adapter, int positionInChapter) {
		// Inverse of getChildAdapterAndOffset: sums the counts of visible children before the
		// matching one. Example: counts 3 and 5, second child, position 2 gives 3 + 2 = 5.
		int flatPosition = 0;
		int onlyChildAdapterPosition = getLockedLevelPosition();
		ArrayList<E> adpaterList = getChildAdapterList();
		for (int i = 0; i < adpaterList.size(); i++) {
			if (onlyChildAdapterPosition < 0 || i == onlyChildAdapterPosition) {
				E nextAdapter = adpaterList.get(i);
				int adapterCount = nextAdapter.getCount();
				if (nextAdapter.equals(adapter) && positionInChapter < adapterCount) {
					return flatPosition + positionInChapter;
				}
				flatPosition += adapterCount;
			}
		}
		return -1; // no adapter found
	}
	
	public int getCount() {
		int adapterCount = 0;
		// The building pass counts all children and ignores any lock.
		if (!mChildAdapterComplete) {
			int targetAdapterCount = getTargetChildAdapterCount();
			ArrayList<E> newAdapterList = new ArrayList<>();
			for (int i = 0; i < targetAdapterCount; i++) {
				E childAdapter = createChildAdapter(i);
				adapterCount += childAdapter.getCount();
				addChildAdapterToList(childAdapter, newAdapterList);
			}
			// The list is swapped in only after all children exist, then the offsets are computed
			// from it.
			mChildAdapter = newAdapterList;
			generateChildViewTypesData();
			mChildAdapterComplete = true;
		} else {
			//with count it is not important if something is null, most objects here might be null, simply ignore them (count is 0)
			int onlyChildAdapterPosition = getLockedLevelPosition();
			ArrayList<E> adpaterList = getChildAdapterList();
			if (adpaterList != null || !mChildAdapterComplete) {
				for (int i = 0; i < adpaterList.size(); i++) {
					// Only the locked child, or every child when unlocked, adds to the count.
					if (onlyChildAdapterPosition < 0 || i == onlyChildAdapterPosition) {
						E adapter = adpaterList.get(i);
						adapterCount += adapter.getCount();
					}
				}
			}
		}

		return adapterCount;
	}

	private void addChildAdapterToList(E childAdapter, ArrayList<E> newAdapterList) {
		if (newAdapterList == null) {
			newAdapterList = new ArrayList<>();
			mChildAdapter = newAdapterList;
		}
		if (childAdapter instanceof PreChangeNotificationBaseAdapter) {
			((PreChangeNotificationBaseAdapter)childAdapter).registerDataSetObserver(getChildDataSetObserver());
		} else {
			childAdapter.registerDataSetObserver(getChildDataSetObserver());
		}
		newAdapterList.add(childAdapter);
	}

	public Object getItem(int adapterPosition) {
		PositionCounter chapterPosition = new PositionCounter(adapterPosition);		
		E adapter = getChildAdapterAndOffset(chapterPosition);
		return adapter.getItem(chapterPosition.intValue());
	}
	public long getItemId(int adapterPosition) {
		PositionCounter chapterPosition = new PositionCounter(adapterPosition);
		E adapter = getChildAdapterAndOffset(chapterPosition);
		return adapter.getItemId(chapterPosition.intValue());
	}
	
	public View getView(int adapterPosition, View convertView, ViewGroup parent) {
		PositionCounter chapterPosition = new PositionCounter(adapterPosition);
		E adapter = getChildAdapterAndOffset(chapterPosition);
		return adapter.getView(chapterPosition.intValue(), convertView, parent);
	}
	@Override
	public int getItemViewType(int position) {
		PositionCounter chapterPosition = new PositionCounter(position);
		E adapter = getChildAdapterAndOffset(chapterPosition);
		// indexOf finds the child's slot in the offset table, which runs parallel to the child
		// list.
		int adapterIndex = getChildAdapterList().indexOf(adapter);
		// Example: children with 2 and 3 types give offsets [0, 2], so type 1 of the second child
		// becomes 3.
		int result = getChildViewTypeData()[adapterIndex] + adapter.getItemViewType(chapterPosition.intValue());
		return result;
	}
	@Override
	public int getViewTypeCount() {
		// The total is the last child's offset plus its own type count; offsets [0, 2] with a last
		// child of 3 types give 5. With no children it returns 1.
		int lastAdapterIndex = getChildViewTypeData().length - 1;
		if (lastAdapterIndex < 0) {
			return 1;
		}
		return getChildViewTypeData()[lastAdapterIndex] + getChildAdapter(lastAdapterIndex).getViewTypeCount();
	}
	int[] mChildViewTypes;
	/**
	 * Built lazily in case the view type count is asked for before getCount has run.
	 */
	private int[] getChildViewTypeData() {
		if (mChildViewTypes == null) {
			generateChildViewTypesData();
		}
		return mChildViewTypes;
	}
	/**
	 * Each entry is the running sum of the type counts of the children before it.
	 */
	private void generateChildViewTypesData() {
		ArrayList<E> childs = getChildAdapterList();
		if (childs == null) {
			mChildViewTypes = new int[0];
		} else {
			int[] childTypes = new int[childs.size()];
			int currentOffset = 0;
			for (int i = 0; i < childs.size(); i++) {
				E child = childs.get(i);
				childTypes[i] = currentOffset;
				currentOffset += child.getViewTypeCount();
			}
			mChildViewTypes = childTypes;
		}
	}
	
	
	/**
	 * Pairs a child adapter with an item id, so an item can be found again after positions have
	 * shifted.
	 */
	class MultiChapterPositionDescription<E> {
		E mAdapter;
		int mItemIdInAdapter;
	}
	@Override
	public Object getPositionDescription(int position) {
		MultiChapterPositionDescription<E> description = new MultiChapterPositionDescription<>();
		PositionCounter counter = new PositionCounter(position);
		E adapter = getChildAdapterAndOffset(counter);
		description.mAdapter = adapter;
		// The id comes from the child at this flat position and is narrowed to int.
		description.mItemIdInAdapter = (int) getItemId(position);
		return description;
	}
	@Override
	public int getPosition4Description(Object positionDescription) {
		if (positionDescription instanceof MultiChapterPositionDescription) {
			MultiChapterPositionDescription<?> description = (MultiChapterPositionDescription<?>) positionDescription;
			E adpater = (E)description.mAdapter;//cast
			int itemPosition;
			
			ItemIdAdapter dataAdapter = null;
			int offsetInChapter = 0;
			// Only an ItemIdAdapter child, or a scrolling head that wraps one, can map the id back
			// to a position.
			if (adpater instanceof ItemIdAdapter) { // TODO do this recursive, childadapter may be PreChange...Adpater
				dataAdapter = (ItemIdAdapter)adpater;
			} else if (adpater instanceof AdapterScrollingHead) {
				offsetInChapter = 1; // head takes the first position
				if (((AdapterScrollingHead)adpater).getWrappedAdapter() instanceof ItemIdAdapter) {
					dataAdapter = (ItemIdAdapter)((AdapterScrollingHead)adpater).getWrappedAdapter();
				}
			} 
			if (dataAdapter != null) {
				// Example: a head wrapper whose data adapter reports position 4 gives 5 inside the
				// chapter, which is then turned into a flat position.
				itemPosition = offsetInChapter + dataAdapter.getItemPosition(description.mItemIdInAdapter);
				return getFlatPosition(adpater, itemPosition);
			}
		}
		// Descriptions of other types, or children that cannot map ids, fall back to position 0.
		return 0;
	}
	private DataSetObserver getChildDataSetObserver() {
		return mChildDataSetObserver;
	}
	/**
	 * Forwards each child's notifications as this adapter's own, so the list refreshes when any
	 * child changes.
	 */
	class ChildDataSetObserver extends DataSetObserver {
		public void onChanged() {
			AdapterMultiLevel.this.notifyDataSetChanged();
		}

		public void onInvalidated() {
			AdapterMultiLevel.this.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * Simple class for calculation of adapter position.
	 * Using this instead checking for smaller value and substracting it before returning result avoids several unneccessary loops.
	 *
	 */
	static class PositionCounter {
		int mInt;
		public PositionCounter(int startValue) {
			mInt = startValue;
		}
		public void sub(int value) {
			mInt -= value;
		}
		int intValue() {
			return mInt;
		}
		public String toString() {
			return "PositionCounter(" + mInt + ")";
		}
	}
}
