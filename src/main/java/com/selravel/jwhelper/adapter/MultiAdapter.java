/*
 * Merges several child RecyclerView adapters into one flat list shown by a single RecyclerView.
 * The children live in a shared ChildAdapterList: mAdapter maps each child's 8-bit key to the
 * child, mOrder lists the keys in display order, and mAdapterObserver holds one Observer per child
 * at the same index. A global position is resolved by walking mOrder and summing child counts.
 * View types and item ids carry the child's key from bit 16 upward, so onCreateViewHolder can
 * route back to the right child. Each Observer re-emits its child's notifications on this adapter,
 * shifted by the child's start offset.
 */
package com.selravel.jwhelper.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.ContSecBlAdapter;
import com.selravel.jwhelper.ui.main.ContSecBlInfoAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiAdapter extends RecyclerView.Adapter<ViewHolder> {
	public ChildAdapterList mAdapter;
	public WeakReference<RecyclerView> mRecyclerView;
	/**
	 * Static, so this one monitor guards addAdapter and getItemCount across every MultiAdapter
	 * instance.
	 */
	public static final Object LOCK = new Object();
	
	public MultiAdapter() {
		// Observer.onChanged turns a child's full change into range calls, so this trace only
		// fires when notifyDataSetChanged is called on this adapter itself.
		if (Debug.isDebugMode()) {
			super.registerAdapterDataObserver(new AdapterDataObserver() {

				@Override
				public void onChanged() {
					new Exception("You should not use notifyDataSetChanged, use more specific one!").printStackTrace();
				}				
			});
		}
	}
	
	/**
	 * The id is the child's map key, in 0..255, as addAdapter gave it.
	 */
	public int generateAdapterId(Object mainAdapter) {
		// SparseArray.indexOfValue matches by identity, so the exact child instance must be
		// passed; the cast only satisfies the map's generic type.
		return getAdapterList().mAdapter.keyAt(getAdapterList().mAdapter.indexOfValue((Adapter<? extends ViewHolder>) mainAdapter));
	}

	public void addAdapter(Adapter<? extends ViewHolder> adapter, int position) {
		ChildAdapterList childAdapterList = getAdapterList();
		synchronized (LOCK) {
			// The observer and the key are inserted at the same position in their lists, so index
			// i of mAdapterObserver and of mOrder always describe the same child; position must
			// lie in 0..size.
			ChildAdapterList.Observer observer = childAdapterList.new Observer(adapter);
			childAdapterList.mAdapterObserver.add(position, observer);
			adapter.registerAdapterDataObserver(observer);
			// The key starts at the low 8 bits of hashCode; a key already taken by another child moves
			// on to the next free one.
			int mainAdapterId = 0xff & adapter.hashCode();
			// Example: hashCode 0x12345 gives 0x45; if 0x45 is taken it tries 0x46, and 0xff wraps
			// to 0x00.
			while (childAdapterList.mAdapter.get(mainAdapterId) != null)
				mainAdapterId = 0xff & (mainAdapterId + 1);
			childAdapterList.mAdapter.put(mainAdapterId, adapter);
			childAdapterList.mOrder.add(position, mainAdapterId);
			// Once a RecyclerView observes this adapter, the new child is attached and reported as
			// grown from 0 items. Example: a 5-item child added after a 3-item child makes
			// Observer.onChanged insert 5 at 3.
			if (hasObservers()) {
				RecyclerView recyclerView = mRecyclerView == null ? null : mRecyclerView.get();
				if (recyclerView != null)
					adapter.onAttachedToRecyclerView(recyclerView);
				observer.mLastCount = 0;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
    @Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// Kept so that addAdapter can attach children added later.
		mRecyclerView = new WeakReference<>(recyclerView);
		ChildAdapterList adapterList = getAdapterList();
		for (int i = 0; i < adapterList.size(); i++) {
			adapterList.getAdapterAt(i).onAttachedToRecyclerView(recyclerView);
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		ChildAdapterList adapterList = getAdapterList();
		for (int i = 0; i < adapterList.size(); i++) {
			adapterList.getAdapterAt(i).onDetachedFromRecyclerView(recyclerView);
		}
		// Cleared so that children added after detaching are not attached to the old view.
		mRecyclerView = null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeMask) {
		// The layout comes from getItemViewType: key 0x45 with child type 2 gives 0x450002, split
		// here into 0x45 and 2. Only the low 8 bits of the child's type reach createViewHolder.
		int viewType = viewTypeMask >>> 16;
		int childTypeMask = 255 & viewTypeMask;

		ChildAdapterList adapterList = getAdapterList();
		Adapter<? extends ViewHolder> child = adapterList.mAdapter.get(viewType);

		return child.createViewHolder(parent, childTypeMask);
	}


	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		forwardOnBindVh(holder, position, null);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
		forwardOnBindVh(holder, position, payloads);
	}

	public final void forwardOnBindVh(ViewHolder holder, int position, List<Object> payloads) {
		PosInfo info = getAdapterForPos(position);
		final Adapter<ViewHolder> adapter = (Adapter<ViewHolder>) info.adapter;
		// The two-argument onBindViewHolder passes null, so only a real payload list selects the
		// payload overload.
		if (payloads != null)
			adapter.onBindViewHolder(holder, info.posInAdapter, payloads);
		else
			adapter.onBindViewHolder(holder, info.posInAdapter);

		// The combined item id from getItemId, cut to int.
		holder.itemView.setId((int)getItemId(position));
		// Tags the item view with a category: a BlChapterAdapter child gives its mStyleType, a
		// ContSecBlInfoAdapter child gives 6, any other child gives 1. The cast requires this
		// adapter to be a ContSecBlAdapter.
		ContSecBlAdapter contSecBlAdapter = (ContSecBlAdapter)this;
		holder.itemView.setTag(R.id.view_category, contSecBlAdapter.getAdapterForPos(position).adapter instanceof ContSecBlAdapter.BlChapterAdapter
				? ((ContSecBlAdapter.BlChapterAdapter)contSecBlAdapter.getAdapterForPos(position).adapter).mStyleType
				: (contSecBlAdapter.getAdapterForPos(position).adapter instanceof ContSecBlInfoAdapter) ? 6 : 1);
	}

	/**
	 * Walks the children in order, summing counts. Example: counts 3 and 5, position 4 gives the
	 * second child at local 1. Empty children are passed over, and a position past the total
	 * throws.
	 */
	public PosInfo getAdapterForPos(int position) {
		ChildAdapterList adapter = getAdapterList();
		int curPos = 0;
		for (int i = 0; i < adapter.mOrder.size(); i++) {
			int key = adapter.mOrder.get(i);
			Adapter<? extends ViewHolder> child = adapter.mAdapter.get(key);
			int childItemCount = child.getItemCount();

			if (position < curPos + childItemCount) {
				// found
				PosInfo info = new PosInfo();
				info.adapter = child;
				info.posInAdapter = position - curPos;
				return info;
			}
			curPos += childItemCount;
		}
		throw new IllegalStateException("Position not existing " + position);
	}

	@Override
	public int getItemViewType(int position) {
		PosInfo info = getAdapterForPos(position);
		int adapterId = generateAdapterId(info.adapter);
		int viewTypeOfAdapter = info.adapter.getItemViewType(info.posInAdapter);

		// The child's key sits from bit 16 up and the child's own type below it, which
		// onCreateViewHolder splits again.
		return viewTypeOfAdapter | adapterId << 16;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		ChildAdapterList adapterList = getAdapterList();
		synchronized (LOCK) {
			for (int i = 0; i < adapterList.mOrder.size(); i++) {
				int adapterKey = adapterList.mOrder.get(i);
				Adapter<?> adapter = adapterList.mAdapter.get(adapterKey);
				// Keys whose map entry is missing add nothing to the count.
				if (adapter != null) {
					count += adapter.getItemCount();
				}
			}
		}
		return count;
	}

	public RecyclerView.Adapter<?> getAdapter(int pos) {
		return getAdapterList().getAdapterAt(pos);
	}

	public final ChildAdapterList getAdapterList() {
		// Created lazily, so every caller goes through getAdapterList rather than reading mAdapter
		// directly.
		if (mAdapter == null)
			mAdapter = new ChildAdapterList();
		return mAdapter;
	}
	
	@Override
	public long getItemId(int position) {
		PosInfo info = getAdapterForPos(position);
		long id = info.adapter.getItemId(info.posInAdapter);
		int adapterId = generateAdapterId(info.adapter);
		// Example: child id 7 with key 0x45 gives 0x450007. Ids stay distinct across children only
		// while child ids stay below 65536.
		id = id | (adapterId << 16);

		return id;
	}
	
	/**
	 * Index i of mOrder and of mAdapterObserver refers to the same child; mAdapter holds the
	 * children by key.
	 */
	public class ChildAdapterList {
		public SparseArray<Adapter<? extends ViewHolder>> mAdapter = new SparseArray<>();
		/**
		 * Adapter order
		 */
		public ArrayList<Integer> mOrder = new ArrayList<>();
		/**
		 * Adapter observer, same order as adapter and order list
		 */
		public ArrayList<Observer> mAdapterObserver = new ArrayList<>();
		
		/**
		 * Counts map entries, one per child, as addAdapter gives each child a key of its own.
		 */
		public int size() {
			return mAdapter.size();
		}

		/**
		 * position is an index in mOrder, not an item position.
		 */
		public Adapter<?> getAdapterAt(int position) {
			int adapterId = mOrder.get(position);
			return mAdapter.get(adapterId);
		}

		public Adapter<?> getObservedAdapter(Observer observer) {
			// Observer does not override equals, so this lookup is by identity; an unregistered
			// observer yields null.
			int pos = mAdapterObserver.indexOf(observer);
			if (pos < 0)
				return null;
			int adapterId = mOrder.get(pos);
			return mAdapter.get(adapterId);
		}

		/**
		 * Returns the global position of the child's first item. Example: counts 3 and 5 give 3
		 * for the second child, and -1 if the child is absent.
		 */
		public int getPositionForAdapter(Adapter<?> adapter) {
			int pos = 0;
			for (int i = 0; i < mOrder.size(); i++) {
				int adapterKey = mOrder.get(i);
				Adapter<?> child = mAdapter.get(adapterKey);
				if (child == adapter)
					return pos;
				pos += child.getItemCount();
			}
			return -1;
		}
		
		@Override
		public String toString() {
			String out = "" + ChildAdapterList.class.getSimpleName() + "[";
			for (int i = 0; i < mOrder.size(); i++) {
				int adapterKey = mOrder.get(i);
				Adapter<?> child = mAdapter.get(adapterKey);
				out += child.toString() + ", ";
			}
			out += "]";
			return out;
		}

		/**
		 * Translates a child's local notifications into global positions by adding the child's
		 * start offset. mLastCount holds the child's count as last reported to this list, so a full
		 * change can be reported as a tail insert or removal plus a range change.
		 */
		public class Observer extends AdapterDataObserver {
			public int mLastCount;

			public Observer(Adapter<?> adapter) {
				// Starts at the child's current count; addAdapter resets it to 0 when the list is
				// already observed.
				mLastCount = adapter.getItemCount();
			}

			@Override
			public void onChanged() {
				Adapter<?> child = getObservedAdapter(this);
				int newChildCount = child.getItemCount();
				int listStartPos = getPositionForAdapter(child);
				int oldChildCount = mLastCount;
				int endOfChildPos = 0;
				// Example with the child starting at 10: shrinking from 5 to 3 removes 2 at 13 and
				// changes 3 at 10; growing from 3 to 5 inserts 2 at 13 and changes 3 at 10.
				if (oldChildCount > newChildCount) {
					endOfChildPos = (newChildCount + listStartPos);
					MultiAdapter.this.notifyItemRangeRemoved(endOfChildPos, oldChildCount - newChildCount);
					if (newChildCount > 0)
						MultiAdapter.this.notifyItemRangeChanged(listStartPos, newChildCount);
				} else if (oldChildCount < newChildCount) {
					endOfChildPos = (oldChildCount + listStartPos);
					MultiAdapter.this.notifyItemRangeInserted(endOfChildPos, newChildCount - oldChildCount);
					MultiAdapter.this.notifyItemRangeChanged(listStartPos, oldChildCount);
				} else {
					MultiAdapter.this.notifyItemRangeChanged(listStartPos, oldChildCount);
				}
				// Later onChanged calls compare against this count.
				mLastCount = newChildCount;
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				Adapter<?> child = getObservedAdapter(this);
				int listStartPos = getPositionForAdapter(child);
				// A change keeps the child's count, so mLastCount is left as it is.
				int itemPos = positionStart + listStartPos;
				Debug.printError("YONCD onItemRangeChanged itemPos " + itemPos + " itemCount " + itemCount + " " + this);
				MultiAdapter.this.notifyItemRangeChanged(itemPos, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				Adapter<?> child = getObservedAdapter(this);
				int listStartPos = getPositionForAdapter(child);
				int itemPos = positionStart + listStartPos;
				Debug.printError("YONCD onItemRangeInserted positionStart " + positionStart + " itemCount " + itemCount + " " + this);
				// Keeps mLastCount in step, so a later onChanged sees the right old count.
				mLastCount += itemCount;
				MultiAdapter.this.notifyItemRangeInserted(itemPos, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				Adapter<?> child = getObservedAdapter(this);
				int listStartPos = getPositionForAdapter(child);
				// Each item is moved on its own. Example with the child starting at 10, moving 2
				// items from 2 to 5 gives moves 12 to 15 and 13 to 16.
				for (int i = 0; i < itemCount; i++) {
					int itemPosFrom = fromPosition + listStartPos + i;
					int itemPosTo = toPosition + listStartPos + i;
					MultiAdapter.this.notifyItemMoved(itemPosFrom, itemPosTo);
				}
				Debug.printError("YONCD onItemRangeMoved fromPosition " + fromPosition + " toPosition " + toPosition + " itemCount " + itemCount + " " + this);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				Adapter<?> child = getObservedAdapter(this);
				int listStartPos = getPositionForAdapter(child);
				int itemPos = positionStart + listStartPos;
				// Lowered for the same reason as in onItemRangeInserted.
				mLastCount -= itemCount;
				MultiAdapter.this.notifyItemRangeRemoved(itemPos, itemCount);
				Debug.printError("YONCD onItemRangeRemoved positionStart " + positionStart + " itemCount " + itemCount + " " + this);
			}

			@Override
			public String toString() {
				return Observer.class.getSimpleName() + "{for " + getObservedAdapter(this) + "}";
			}
		}
	}

	public static class PosInfo {
		public Adapter<? extends ViewHolder> adapter;
		public int posInAdapter;
	}

}
