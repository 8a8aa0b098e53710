/*
 * Keeps a short most-recently-used list of chapter shortcuts for a ListView, with at most maxSize
 * entries sorted newest access first. addItem inserts an identifier that is not yet present. When
 * the list is full it first evicts the oldest unpinned entry, and pinned entries are never
 * evicted. Each change re-sorts the shared list and calls notifyDataSetChanged so getView redraws
 * the rows. ShortcutItem's equality and hash follow the identifier alone, so duplicates are
 * detected by chapter and not by time.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.CacheFileHandling.CacheSubBook;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.ChapterIdentificationByKeyAndSubBook;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.XmlDataChapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.ChapterIdentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public class ShortcutAdapter extends BaseAdapter {
	/**
	 * Created lazily by getShortcutList. A list passed to the constructor is stored by reference
	 * and shared, not copied.
	 */
	protected ArrayList<ShortcutItem> mShortcutList;
	protected int maxSize = 4;
	protected Context mContext;


	public ShortcutAdapter(Context context) {
		super();
		mContext = context;
	}
	public ShortcutAdapter(Context context, ArrayList<ShortcutItem> shortcutList) {
		super();
		mContext = context;
		mShortcutList = shortcutList;
		notifyDataSetChanged();
	}

	/**
	 * Returns true when the list changed. Example with maxSize 4 and a pinned entry at index 3:
	 * the scan skips index 3 and removes the unpinned entry at index 2, the size drops to 3, and
	 * the new item is added. If all four are pinned, nothing is removed or added and false is
	 * returned. An identifier already present is left untouched, including its time.
	 */
	public boolean addItem(ChapterIdentHelper.ChapterIdentificationBase entry) {
		Debug.printError("add shortcut");
		boolean newaddeditem = false;
		ArrayList<ShortcutItem> shortCuts = getShortcutList();
		ShortcutItem newItem = new ShortcutItem(entry);
		// indexOf calls newItem.equals on each entry, which compares identifiers only.
		int key = shortCuts.indexOf(newItem);
		if (key < 0) { // only if not in list yet
			// list full: drop the last entry that is not fixed
			if (shortCuts.size() > maxSize-1) {
				// Only one unfixed entry is removed per call. Since the list is sorted newest
				// first, that is the least recently accessed unfixed one.
				for (int i = shortCuts.size()-1; i>=0; i--) {
					ShortcutItem item;
					item = shortCuts.get(i);
					if (item.isFixed() == false) {
						if (shortCuts.remove(item))
							newaddeditem = true;
						break;
					}
				}
			}
			// Checked again after eviction, so it passes only if there was room or an entry was
			// freed.
			if (shortCuts.size() <= maxSize-1) {
				newaddeditem = shortCuts.add(newItem);
				// The new item carries the current time, so sorting places it at index 0.
				Collections.sort(shortCuts);
				notifyDataSetChanged();
			}
		}

		return newaddeditem;
	}
	/**
	 * Refreshes an existing item's time and re-sorts, moving it to the front so it becomes the
	 * last candidate for eviction.
	 */
	public void updateTime(ShortcutItem item) {
		item.setTime();
		Collections.sort(getShortcutList());
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// Goes through getShortcutList so a missing list counts as empty and gets created, which
		// getItem and getView then rely on.
		ArrayList<ShortcutItem> list = getShortcutList();
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return mShortcutList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View chapterShortcutViewView;
		Context context;

		context = parent.getContext();
	
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			chapterShortcutViewView = inflater.inflate(R.layout.listitem_chapter_shortcut, parent, false);
		} else {
			chapterShortcutViewView = convertView;
		}
	
		TextView itemCaption = (TextView)chapterShortcutViewView.findViewById(R.id.item_Caption);
		TextView itemDetails = (TextView)chapterShortcutViewView.findViewById(R.id.item_Details);

		ShortcutItem data = mShortcutList.get(position);
		itemCaption.setText(data.getPrintableName() + "");
		// Pinned entries are drawn in red; the else branch resets recycled rows that last showed a
		// pinned item.
		if (data.isFixed())
			itemCaption.setTextColor(Color.RED);
		else
			itemCaption.setTextColor(Color.BLACK);
		itemDetails.setText(data.getDescription(context));

		return chapterShortcutViewView;
	}
	
	/**
	 * Flips the pin flag and returns the new state; addItem's eviction skips pinned items.
	 */
	public boolean toggleItemFixed(int position) {
		ShortcutItem item = mShortcutList.get(position);
		if (item.isFixed()) {
			item.setFixed(false);
		}
		else {
			item.setFixed(true);
		}
		notifyDataSetChanged();
		return item.isFixed();
	}
	public void setItemFixed(int position, boolean fixed) {
		ShortcutItem item = mShortcutList.get(position);
		item.setFixed(fixed);
		notifyDataSetChanged();
	}

	public ArrayList<ShortcutItem> getShortcutList() {
		if (mShortcutList == null)
			mShortcutList = new ArrayList<ShortcutItem>();
		return mShortcutList;
	}

	/**
	 * Identity comes from mItemIdent; fixed and mLastAccess only affect eviction and ordering.
	 */
	public static class ShortcutItem implements Parcelable, Comparable<ShortcutItem>, XmlDataChapter.XmlImportExport<ShortcutItem> {
		ChapterIdentHelper.ChapterIdentificationBase mItemIdent = null;
		boolean fixed = false;
		long mLastAccess;

		public ShortcutItem() {
			setTime();
		}

		public static Parcelable.Creator<ShortcutItem> CREATOR = new Creator<ShortcutItem>() {

			@Override
			public ShortcutItem createFromParcel(Parcel source) {
				Debug.print("Shortit Item createFromParcel " + source);
	            final ShortcutItem state =  new ShortcutItem(source);
	            Debug.print("Shortit Item createFromParcel fin");
	            return state;
			}

			@Override
			public ShortcutItem[] newArray(int size) {
				return new ShortcutItem[size];
			}
		};

		public ShortcutItem(Parcel source) {
            Debug.print("Shortit ShortcutItem(final Parcel source)");
	    	// An mLastAccess of 0 sorts this item after every item stamped with a real time.
	    	mItemIdent = null;
	    	fixed = false;
	    	mLastAccess = 0;
		}

		public ShortcutItem(ChapterIdentHelper.ChapterIdentificationBase ident) {
	    	mItemIdent = ident;
	    	setTime();
		}
		protected void setTime() {
			mLastAccess = System.currentTimeMillis();
		}
		/**
		 * A key-and-sub-book identifier with a sub-book yields the book's metadata name. Without a
		 * sub-book it falls through to the BookLink check and otherwise gives "...".
		 */
		public String getPrintableName() {
			if (mItemIdent instanceof ChapterIdentificationByKeyAndSubBook) {
				CacheSubBook subBook = ((ChapterIdentificationByKeyAndSubBook) mItemIdent).getSubBook();
				if (subBook != null) {
					return subBook.getBook().getMetaData().getPrintableName();
				}
			}
			if (mItemIdent instanceof BookLink) {
				return "Publication";
			}
			return "...";
		}
		public String getDescription(Context context) {
			// The localized form is checked first, so an identifier offering both uses the default
			// locale's description.
			if (mItemIdent instanceof InternalNameListener.PrintableNameLocalized) {
				return ((InternalNameListener.PrintableNameLocalized)mItemIdent).getPrintableDescription(context, Locale.getDefault());
			}
			else if (mItemIdent instanceof InternalNameListener.PrintableName) {
				return ((InternalNameListener.PrintableName)mItemIdent).getPrintableName();
			}
			return "...";
		}

		public ChapterIdentHelper.ChapterIdentificationBase getItemIdent() {
			return mItemIdent;
		}

		/**
		 * Accepts either another ShortcutItem or a bare identifier, comparing both by identifier
		 * through chapterIdentCompare.
		 */
		@Override
		public boolean equals(Object o) {
			Object oo = o;
			if (o instanceof ShortcutItem) {
				oo = ((ShortcutItem)o).getItemIdent();
			}
			return ChapterIdentHelper.chapterIdentCompare(getItemIdent(), oo);
		}


		@Override
		public int hashCode() {
			return ChapterIdentHelper.chapterIdentHash(getItemIdent());
		}

		// most recently accessed first
		@Override
		public int compareTo(ShortcutItem another) {
			return Long.valueOf(another.mLastAccess).compareTo(mLastAccess);
		}

		public void setFixed(boolean fixed) {
			this.fixed = fixed;
		}
		public boolean isFixed() {
			return fixed;
		}

		@Override 
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
            Debug.print("Shortit writeToParcel");
		}



		@Override
		public boolean writeToXml(CacheFileRoutines.TextWriter xmlWriter, ShortcutItem item)
				throws IOException {
			// Only the identifier is written; the pin flag and access time are not part of the
			// XML.
			ChapterIdentHelper.writeToXml(xmlWriter, item.getItemIdent());
			return false;
		}




		@Override
		public void readFromXml(ReadXML xmlReader, ShortcutItem item)
				throws IOException, XmlPullParserException {
			
		}
	}
}
