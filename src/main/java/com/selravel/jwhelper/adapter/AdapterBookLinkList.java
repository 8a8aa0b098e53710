/*
 * Builds a list adapter with one child adapter per entry of a key/value list of book links.
 * Entries that can print a description get a scrolling header that carries a context action.
 * Tapping that action expands the child's content and asks the registered
 * GlobalActionRequestListener to show open-as-main, collapse and pin actions. Those actions come
 * back through onGlobalActionViewClicked, which runs the Runnable tag and shows the action views
 * again. ActionViewList tracks every action view weakly so all of them can be hidden or shown
 * together. exchangeBookLinks swaps in a reduced list while keeping the surviving child adapters.
 */
package com.selravel.jwhelper.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.ExtendableContent;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.LocaleItem;
import com.selravel.jwhelper.ChapterData.PrintableDescription;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.BookLinkKey;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.DataItem;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;
import com.selravel.jwhelper.bookstyleView.ContentMainPageSlider;
import com.selravel.jwhelper.bookstyleView.views.GlobalAction;
import com.selravel.jwhelper.bookstyleView.views.GlobalAction.GlobalActionListener;
import com.selravel.jwhelper.bookstyleView.views.GlobalAction.GlobalActionRequestListener;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.KeyValueList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterBookLinkList extends AdapterMultiLevel<BaseAdapter> implements GlobalActionListener {
	/**
	 * Entry order matches child adapter positions.
	 */
	private KeyValueList<BookLinkKey, ? extends DataItem> mBookLinks;
	private ChapterText.ContentFilter mContentFilter;
	GlobalAction.GlobalActionRequestListener mGlobalActionRequestListener;
	/**
	 * One list shared by the action views of all headers.
	 */
	private ActionViewList mActionViewList = new ActionViewList();
	
	private static final String ACTION_ID_SHOWMAIN = "showAsMain";
	private static final String ACTION_ID_COLLAPSE = "collapse";
	private static final String ACTION_ID_PIN = "pin";
	
	public AdapterBookLinkList(KeyValueList<BookLinkKey, ? extends DataItem> bookLinks) {
		mBookLinks = bookLinks;
	}

	/**
	 * Walks the old list backwards and looks up each item in the new list. Old items with no match
	 * lose their adapter. Each match must not lie after the previous match. Example: old [A,B,C],
	 * new [A,C]: C matches 1, B is removed, A matches 0, which passes. With new [C,A], C matches 0
	 * and then A matches 1, which is greater than 0, so it throws.
	 */
	protected void exchangeBookLinks(KeyValueList<BookLinkKey, ? extends DataItem> newBookLinks) {
		// the new list may only drop items of the old list and must keep their order
		int newListIndex = newBookLinks.size();
		for (int i = mBookLinks.size()-1; i >= 0; i--) {
			DataItem oldItem = mBookLinks.valueAt(i);
			int index = 
			// use our own indexOfItem to enable cross key search!!
				indexOfItem(null, oldItem, newBookLinks);
			if (index < 0) {
				// Removing from the back keeps the indices of the items not yet visited valid.
				removeAdapter(i);
			} else if (index > newListIndex){
				throw new IllegalStateException("Your new BookLinkList must be fraction of of BookLinkList, incl. order! Seems you changed order! (" + index + ", " + newListIndex + ")");
			} else {
				// all ok
				newListIndex = index;
			}
		}
		// new list starts with items that were not matched by any item of the old list
		if (newListIndex > 0) {
			throw new IllegalStateException("Your new BookLinkList must not contain items that where not present in old BookLinkList!");
		}
		
		mBookLinks = newBookLinks;
		// Surviving adapters may now sit at new positions, so each one is reported again.
		for (int i = 0; i < mBookLinks.size(); i++) {
			// re-attach new listener/content
			notifyAdapterCreated(getChildAdapter(i), i);
		}
		notifyDataSetChanged();
	}
	
	protected ChapterText.ContentFilter getContentFilter() {
		// Created lazily: full content is not included and the sort order is 2.
		if (mContentFilter == null) {
			mContentFilter = new ChapterText.ContentFilter() {
				@Override
				public boolean isIncludeFullContent() {
					return false;
				}
				
				@Override
				public int getSortOrder() {
					return 2;
				}
			};
		}
		return mContentFilter;
	}
	
	public void setSortOrder(final int sortOrder) {
		// Replaces the filter object; child adapters created earlier keep the filter they were
		// given at creation.
		mContentFilter = new ChapterText.ContentFilter() {
			@Override
			public boolean isIncludeFullContent() {
				return false;
			}
			
			@Override
			public int getSortOrder() {
				return sortOrder;
			}
		};
	}
	
	/**
	 * The key must be null or this throws. Returns the first index whose item matches under
	 * compareDataItems, or whose key matches under compareBookLinkKeys, and -1 when none does.
	 */
	protected int indexOfItem(BookLinkKey key, DataItem item, KeyValueList<BookLinkKey, ? extends DataItem> list) {
		// use own implementation because for getAdapter a search of matching type is more fitting then exact key!
		if (key != null) {
			// not sure if key implements .equals...
			throw new IllegalStateException("Not yet implemented");
		}
		for (int i = 0; i < list.size(); i++) {
			if (BookLinkInterfaces.compareDataItems(list.valueAt(i), item, false, false) || BookLinkInterfaces.compareBookLinkKeys(list.keyAt(i), key, false)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Finds the item by identity, searching from the end, and locks one level at its position.
	 * Throws if the item is not in the list.
	 */
	public BookLinkKey stripToBookLink(DataItem bookLink) {
		int favoritePosition = -1;
		// get index of bookLink in bookLinks
		for (int i = mBookLinks.size()-1; i >= 0; i--) {
			if (mBookLinks.valueAt(i) == bookLink) {
				favoritePosition = i;
				break;
			}
		}
		if (favoritePosition < 0) {
			throw new IllegalStateException("DataItem is not a member of this Adapter " + bookLink);
		}
		setOneLevelLock(favoritePosition);
		return mBookLinks.keyAt(favoritePosition);
	}

	
	public KeyValueList<BookLinkKey, ? extends DataItem> getBookLinks() {
		return mBookLinks;
	}

	protected BookLinkKey getBookLinkKeyAt(int position) {
		return (BookLinkKey) getBookLinks().keyAt(position);
	}

	@Override
	protected int getTargetChildAdapterCount() {
		KeyValueList<BookLinkKey, ? extends DataItem> bookLinks = getBookLinks();
		return bookLinks == null ? 0: bookLinks.size();
	}

	@Override
	protected BaseAdapter createChildAdapter(int nextAdapterIndex) {
		// A child adapter's index equals its index in the book link list.
		return createAdapter((DataItem) getBookLinks().valueAt(nextAdapterIndex), nextAdapterIndex);
	}

	protected BookStyleConfig getBookStyleConfig() {
		return MainActivity.getMainContentBaseView().getBookStyleConfig();
	}
	
	/**
	 * A citation whose link target is neither 0 nor 1 gets a simple info adapter; other chapter
	 * identifications get chapter text, ident lists get an editable multi-chapter adapter, and any
	 * other type throws. onAdapterCreated sees the adapter before the header wraps it.
	 */
	private BaseAdapter createAdapter(final DataItem dataItem, int childAdapterPosition) {
		BaseAdapter adapter = null;
		if (dataItem instanceof ChapterIdentificationBase) {
			// special treament of BookLinkPublicationCitate that can just show item text not chapter content
			if (dataItem instanceof BookLinkPublicationCitate) {
				BookLinkPublicationCitate blItem = (BookLinkPublicationCitate) dataItem;
				final int linkTarget = blItem.getLinkTarget();
				if (linkTarget != 0 && linkTarget != 1) {
					adapter = new AdapterSimpleBookLinkInfo(blItem);
				}
			}
			if (adapter == null) {
				ChapterIdentHelper.ChapterIdentificationBase chapterIdent = (ChapterIdentHelper.ChapterIdentificationBase) dataItem;
				adapter = new AdapterChapterText<>(chapterIdent, getContentFilter());
			}
		} else if (dataItem instanceof InternalNameListener.ChapterIdentList) {
			adapter = new AdapterMultiChapterEditable((InternalNameListener.ChapterIdentList) dataItem);
			((AdapterMultiChapterEditable)adapter).setContentFilter(getContentFilter());
		} else {
			throw new IllegalStateException("Not implemented " + dataItem);
		}
		
		notifyAdapterCreated(adapter, childAdapterPosition);
		
		if (dataItem instanceof PrintableDescription) {
			// create a scrolling head for every adapter
			adapter = new AdapterScrollingHead<BaseAdapter>(adapter,getAdapterHead(dataItem, adapter));
		}
		return adapter;
	}

	private AdapterScrollingHead.ViewGetter getAdapterHead(final DataItem dataItem, final BaseAdapter adapter) {
		AdapterScrollingHead.ViewGetter headerGetter = new AdapterScrollingHead.ViewGetter() {
			@Override
			public View getHeaderView(View convertView, ViewGroup parent) {
				Context context = parent.getContext();
				final BookLinkHeadLayout headLayout;
				// A reused header hides its old action views before they are set up again.
				if (convertView != null && convertView instanceof BookLinkHeadLayout) {
					headLayout = (BookLinkHeadLayout) convertView;
					headLayout.resetActionViews();
				} else {
					headLayout = new BookLinkHeadLayout(parent.getContext());
				}
				
				TextView caption = headLayout.getTextView();
				// English applies unless the item carries its own locale.
				Locale locale = Locale.ENGLISH;
				if (dataItem instanceof LocaleItem) {
					locale = ((LocaleItem)dataItem).getLocale();
				}
				caption.setText(((PrintableDescription)dataItem).getPrintableDescription(context, locale));
				
				// Action to this view wil alyways apply to this adapter
				if (adapter instanceof ExtendableContent) {
					final Resources res = context.getResources();

					// workarround to allow final usage of adapter in onClick and still 
					// not throwing ClassCastException for failing methods
					final ExtendableContent extendableContent = (ExtendableContent) adapter;
					
					headLayout.addActionBookLinkContext(res.getString(R.string.contextLabel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mGlobalActionRequestListener != null && extendableContent != null) {
								// Saves the on-screen position before expanding, but only when the
								// adapter has a flat position.
								int flatPosition = AdapterBookLinkList.this.getFlatPosition(adapter, 1);
								if (flatPosition >= 0) {
									saveItemPositionOnScreen(flatPosition);
								}
								extendableContent.extendContent();

								// Pinned means ContentMainPageSlider currently holds a pinned book
								// link.
								boolean isPinned = ContentMainPageSlider.getBookLinkViewPinned() != null;
								setActionViewPinned(dataItem, res, isPinned);

								// Runnable for toggle action state
								final Runnable collapse = new Runnable() {
									@Override
									public void run() {
										if (adapter instanceof ExtendableContent) {
											extendableContent.collapsContent();
										}
										ContentMainPageSlider.setBookLinkViewPinned(null);
									}
								};
								// opens this item in main content
								final Runnable showInMain = new Runnable() {
									@Override
									public void run() {
										collapse.run();
										ChapterIdentHelper.ChapterIdentificationBase chapterIdent = AdapterBookLinkList.getFirstChapterIdent(adapter);
										if (chapterIdent != null) {
											MainActivity.getMainContentBaseView().loadBook(chapterIdent, true);
										}
									}
								};
								
								
								// The last argument passes the current state: false for these two
								// actions, and the pin state for the pin action.
								mGlobalActionRequestListener.onGlobalActionRequest(ACTION_ID_SHOWMAIN, res.getString(R.string.openAsMain), showInMain, false);
								mGlobalActionRequestListener.onGlobalActionRequest(ACTION_ID_COLLAPSE, res.getString(R.string.collapseChapter), collapse, false);
								
								// make views invisible to prohibit handling next click on already open view in this moment
								getActionViewList().setVisibility(View.INVISIBLE);
							}
						}

					});
				}

				return headLayout;
			}
		};
		return headerGetter;
	}

	/**
	 * The pin action toggles the pin and then re-registers itself with the opposite state. For
	 * example, with false it pins the item and registers again with true, so the next click
	 * unpins.
	 */
	private void setActionViewPinned(final DataItem dataItem, final Resources res, final boolean currentState) {
		Runnable nextAction = new Runnable() {
			@Override
			public void run() {
				if (currentState) {
					ContentMainPageSlider.setBookLinkViewPinned(null);
				} else {
					ContentMainPageSlider.setBookLinkViewPinned(dataItem);
				}
				setActionViewPinned(dataItem, res, !currentState);
			}
		};
		mGlobalActionRequestListener.onGlobalActionRequest(ACTION_ID_PIN, res.getString(R.string.btn_lable_pin), nextAction, currentState);
	}

	// GlobalActionListener implementation
	@Override
	public void setGlobalActionListener(GlobalActionRequestListener requestTaker) {
		mGlobalActionRequestListener = requestTaker;
	}
	
	@Override
	public void onGlobalActionViewClicked(Object tag) {
		// A tag that is not a Runnable is ignored, but visibility is still restored.
		if (tag instanceof Runnable) {
			((Runnable)tag).run();
		}
		getActionViewList().setVisibility(View.VISIBLE);
	}
	
	protected ActionViewList getActionViewList() {
		return mActionViewList;
	}
	
	protected void notifyAdapterCreated(BaseAdapter adapter, int childAdapterPosition) {
		// Unwraps the header so onAdapterCreated always receives the content adapter.
		if (adapter instanceof AdapterScrollingHead) {
			adapter = ((AdapterScrollingHead)adapter).getWrappedAdapter();
		}
		onAdapterCreated(adapter, childAdapterPosition);
	}

	/**
	 * Is called every time a new adapter is created
	 * @param adapter
	 *    created adapter
	 * @param itemPosition
	 *    position of this adapter within adapter hierarchy
	 */
	protected void onAdapterCreated(BaseAdapter adapter, int itemPosition) {
	}
	
	/**
	 * Weak references let discarded views be collected. mVisibility is remembered so that views
	 * registered later start in the current state.
	 */
	class ActionViewList {
		private ArrayList<WeakReference<ActionView>> mActionViews;
		private int mVisibility = View.VISIBLE;
		
		public void registerActionView(ActionView actionView) {
			ArrayList<WeakReference<ActionView>> list = mActionViews;
			if (list == null) {
				list = new ArrayList<>();
				mActionViews = list;
			}
			actionView.setVisibility(mVisibility);
			list.add(new WeakReference<ActionView>(actionView));
			// Once the list holds more than 10 entries, every registration scans it and drops
			// collected views.
			if (list.size() > 10) {
				// do cleanup of expired
				cleanupList();
			}
		}
		
		private void cleanupList() {
			for (int i = mActionViews.size()-1; i >= 0; i--) {
				ActionView actionView = mActionViews.get(i).get();
				if (actionView == null) {
					mActionViews.remove(i);
				}
			}
		}

		public void setVisibility(int visibility) {
			mVisibility = visibility;
			if (mActionViews != null) {
				// Iterates backwards so removing stale references does not skip entries.
				for (int i = mActionViews.size()-1; i >= 0; i--) {
					ActionView actionView = mActionViews.get(i).get();
					if (actionView == null) {
						mActionViews.remove(i);
					} else {
						actionView.setVisibility(visibility);
					}
				}
			}
		}
	}

	/**
	 * Registers itself when constructed, so it starts in the list's current visibility.
	 */
	class ActionView extends TextView {
		public ActionView(Context context, String text) {
			super(context);
			setBackgroundResource(R.drawable.bookstyle_par_actionbtn_bg_selector);
			setGravity(Gravity.CENTER);
			
			setPadding(15, 5, 15, 5);
			setAlpha(0.2f);
			setText(text);
			getActionViewList().registerActionView(this);
		}
	}
	
	class BookLinkHeadLayout extends RelativeLayout {
		final TextView mTextView;

		public BookLinkHeadLayout(Context context) {
			super(context);
			TextView caption = new TextView(context);
			caption.setPadding(HelperRoutines.convertDpInPx(5), HelperRoutines.convertDpInPx(20), HelperRoutines.convertDpInPx(5), HelperRoutines.convertDpInPx(3));
			caption.setTextColor(getBookStyleConfig().getTargetColor(3));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(caption, layoutParams);
			mTextView = caption;
		}
		
		public void addActionBookLinkContext(String text, OnClickListener actionClick) {
			// Looks up the view by id, so each header holds at most one context action, reused on
			// later calls.
			ActionView actionView = (ActionView) findViewById(R.id.actionview_context);
			if (actionView == null) {
				actionView = new ActionView(getContext(), text);
				actionView.setId(R.id.actionview_context);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, HelperRoutines.convertDpInPx(40));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addView(actionView, layoutParams);
			} else {
				actionView.setVisibility(View.VISIBLE);
			}
			actionView.setOnClickListener(actionClick);
		} 

		public void resetActionViews() {
			// Starts at 1 so the caption, added first in the constructor, stays visible.
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(GONE);
			}
		}

		public TextView getTextView() {
			return mTextView;
		}
	}	


	/**
	 * Descends through first children until it reaches a chapter text adapter; returns null when a
	 * level has no children or the adapter is neither type.
	 */
	public static ChapterIdentHelper.ChapterIdentificationBase getFirstChapterIdent(BaseAdapter adapter) {
		final ChapterIdentHelper.ChapterIdentificationBase identification;
		if (adapter instanceof AdapterChapterText) {
			identification = ((AdapterChapterText) adapter).getIdentification();
		} else if (adapter instanceof AdapterMultiLevel && ((AdapterMultiLevel) adapter).getChildAdapterCount() > 0) {
			identification = getFirstChapterIdent(((AdapterMultiLevel) adapter).getChildAdapter(0));
		} else {
			identification = null;
		}
		return identification;
	}
}
