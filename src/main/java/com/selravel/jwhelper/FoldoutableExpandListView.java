/*
 * Adds to an expandable list a second list that fades in over it when the adapter reports a tap on
 * a child's fold-out icon, and fades out on a second tap on that child, on a tap in the second
 * list, or when the child's group collapses. setAdapter hands the adapter a shared click listener,
 * which either collapses or calls foldOut; foldOut records group, child and tapped view in
 * mPosition, dims the parent layout and fills the second list from the subclass's
 * getFoldOutAdapter. The second list is found lazily in the parent, so the parent must be a
 * ConstraintLayout holding a ListView with id subListViewChapter.
 */
package com.selravel.jwhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * ExpandableListView that can display a additional Listview on touching an anchor view provided by its adapter
 */
public abstract class FoldoutableExpandListView extends ExpandableListView {
	/**
	 * Cached second list, looked up on the first getFoldOutListView call, which also registers its
	 * item-click and group-collapse listeners.
	 */
	ListView mChapterListView;

	/**
	 * Group, child and icon view of the open fold-out; null whenever it is closed, which is what
	 * isFoldedOut reports.
	 */
	Position mPosition;

	public FoldoutableExpandListView(Context context) {
		super(context);
	}

	public FoldoutableExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FoldoutableExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * hides the FoldOut ChapterList Listview (set by the Adapter), no need to call this - if set by the <code>Adapter</code> it will call itself
	 */
	public void collapsFoldOutList() {
		// The icon view is kept in a local before mPosition is cleared so the fade-out listener
		// can still deselect it.
		View exitAnchor = null;
		if(mPosition != null && mPosition.foldOutIconView != null) {
			exitAnchor = mPosition.foldOutIconView;
		}
		// Cleared at once rather than after the fade, so isFoldedOut already returns false during
		// the 100 ms fade-out.
		mPosition = null;
		final View anchor = exitAnchor;
		final ListView chapterListView = getFoldOutListView();
		final ConstraintLayout layout = (ConstraintLayout)getParent();

		chapterListView.animate().alpha(0f).setDuration(100).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The list is hidden and its adapter dropped only when the fade ends, so its items
				// stay visible while fading.
				chapterListView.setVisibility(ListView.GONE);
				chapterListView.setAdapter(null);
				if(anchor != null) {
					anchor.setSelected(false);
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled fade-out skips hiding the list and only deselects the icon.
				if(anchor != null) {
					anchor.setSelected(false);
				}
			}
		});
		// Undoes the dimming that foldOut applied to the parent.
		layout.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * creates a additional listview to display foldout item
	 */
	protected void foldOut(int groupPosition, int childPosition, View clickedView) {
		// A new Position replaces any previous one; the click listener deselects the old icon
		// before calling here.
		mPosition = new Position();
		mPosition.foldOutIconView = clickedView;
		ConstraintLayout layout = (ConstraintLayout)getParent();
		// Black at alpha 150 of 255 dims the parent behind the second list.
		layout.setBackgroundColor(Color.argb(150, 0, 0, 0));

		mPosition.group = groupPosition;
		mPosition.position = childPosition;
		final ListView chapterListView = getFoldOutListView();
		ExpandableListAdapter mainAdapter = getExpandableListAdapter();

		// The main adapter's child object for this position is what the subclass turns into the
		// fold-out adapter.
		Object chapterContainer = mainAdapter.getChild(groupPosition, childPosition);
		chapterListView.setAdapter(getFoldOutAdapter(chapterContainer, groupPosition, childPosition));

		// The icon is marked selected only once the fade-in has finished.
		chapterListView.animate().alpha(1f).setStartDelay(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				clickedView.setSelected(true);
			}
		});
		// Made visible after the fade starts; alpha rises from its current value, which is 0 after
		// a completed fade-out.
		chapterListView.setVisibility(ListView.VISIBLE);
	}

	/**
	 * should return a adapter to display items for a FoldOut
	 */
	abstract protected BaseAdapter getFoldOutAdapter(Object chapterContainer, int groupPosition, int childPosition);

	/**
	 * get foldout listview
	 */
	public ListView getFoldOutListView() {
		if(mChapterListView == null) {
			// Precondition: the parent view must contain a ListView with this id, otherwise the
			// cast result is null and the next line fails.
			mChapterListView = (ListView)((View)getParent()).findViewById(R.id.subListViewChapter);
			mChapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener given to setOnFoldoutItemSelectedListener receives the tap
					// first, then the fold-out closes.
					mParentOnItemSelectedListener.onItemClick(parent, view, position, id);
					collapsFoldOutList();
				}
			});
			// Registered here, so it replaces any group-collapse listener set on this view before
			// the first lookup.
			setOnGroupCollapseListener(new OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					// Only collapsing the group that holds the open child closes the fold-out.
					if(mPosition == null || groupPosition != mPosition.group) {
						return;
					}
					collapsFoldOutList();
				}
			});
		}
		return mChapterListView;
	}

	//sets itemclicklistener for foldout
	OnItemClickListener mParentOnItemSelectedListener;
	public void setOnFoldoutItemSelectedListener(OnItemClickListener listener) {
		mParentOnItemSelectedListener = listener;
	}

	public boolean isFoldedOut() {
		return mPosition != null;
	}

	/**
	 * this Listener is notified by the list adapter on foldOutClicked event
	 */
	private final FoldOutClickListener mFoldOutClickListener = new FoldOutClickListener() {
		@Override
		public void onFoldOutRequest(int groupPosition, int childPosition, View clickedView) {
			// A second tap on the same child closes it; a tap on another child moves it there
			// directly, without a fade-out in between.
			if(isFoldedOut() && mPosition.isSame(groupPosition, childPosition)) {
				collapsFoldOutList();
			} else {
				if(mPosition != null && mPosition.foldOutIconView != null) {
					mPosition.foldOutIconView.setSelected(false);
				}

				foldOut(groupPosition, childPosition, clickedView);
			}
		}
	};

	class Position {
		int group;
		int position;
		View foldOutIconView;
		public boolean isSame(int groupPos, int childPos) {
			return groupPos == this.group && childPos == this.position;
		}
	}
	interface FoldOutClickListener {
		void onFoldOutRequest(int groupPosition, int childPosition, View clickedView);
	}
	interface FoldOutActionAdapter {
		void registerOnFoldOutClickListener(FoldOutClickListener listener);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Only adapters implementing FoldOutActionAdapter get the click listener; any other
		// adapter shows as a plain expandable list.
		if(adapter instanceof FoldOutActionAdapter) {
			((FoldOutActionAdapter)adapter).registerOnFoldOutClickListener(mFoldOutClickListener);
		}
		super.setAdapter(adapter);
	}
}
