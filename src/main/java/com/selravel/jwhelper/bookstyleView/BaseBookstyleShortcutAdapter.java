/*
 * Keeps a short list of book-link shortcuts, at most maxSize entries, and draws each as a row
 * whose caption is red when the entry is fixed. addItem either swaps the link of a matching entry
 * or appends a new one, evicting the oldest non-fixed entry when the list is full. toggleItemFixed
 * and setItemFixed change the flag that protects an entry from that eviction and redraw the list.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.BaseDataItem;

import java.util.ArrayList;

public class BaseBookstyleShortcutAdapter extends BaseAdapter {
	protected ArrayList<ShortcutItem> mShortcutList = new ArrayList<ShortcutItem>();
	protected int maxSize = 4;
	protected Context mContext;

	public BaseBookstyleShortcutAdapter(Context context) {
		mContext = context;
	}
	
	public BaseBookstyleShortcutAdapter(Context context, ArrayList<ShortcutItem> list) {
		mContext = context;
		// The passed list is used as it is, so later changes through this adapter are visible to
		// whoever else holds it.
		mShortcutList = list;
		notifyDataSetChanged();
	}

	public boolean addItem(BookLinkData pBookLink, String printableDescription) {
		Debug.printError("add shortcut");
		boolean changed = false;
		for (int i = 0; i < this.mShortcutList.size(); i++) { // update old entry when old entry exists
			BookLink bookLinkData = mShortcutList.get(i).getBookLink();
			if (bookLinkData.equals(pBookLink)) {
				Debug.print("update shortcut " + pBookLink);
				mShortcutList.get(i).setBookLink(pBookLink);
				// A match returns false and skips notifyDataSetChanged; only the link object is
				// swapped, while the caption and description stay as first added.
				return changed;
			}
		}
		// This means the list already holds maxSize entries. Example: with maxSize 4 and entries
		// [fixed, A, B, C], A is removed and the new entry goes to the end.
		if (mShortcutList.size() > maxSize -1) { // make space by removing first non-fixed entry
			for (int i = 0; i < this.mShortcutList.size(); i++) { 
				ShortcutItem pBookLinkData = mShortcutList.get(i);
				if (!pBookLinkData.isFixed()) {
					if (mShortcutList.remove(pBookLinkData)) {
						changed = true;
					}
					break;
				}
			}
		}
		// If every entry is fixed nothing was removed, so the call returns false without adding.
		if (mShortcutList.size() > maxSize -1) {
			return changed;
		}
		changed = mShortcutList.add(new ShortcutItem(pBookLink, printableDescription));
		notifyDataSetChanged();
		return changed;
	}
	
	@Override
	public int getCount() {
		return mShortcutList.size();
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
		View result;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = inflater.inflate(R.layout.listitem_chapter_shortcut, parent, false);
		} else {
			result = convertView;
		}
		TextView captionView = (TextView) result.findViewById(R.id.item_Caption);
		TextView detailsView = (TextView) result.findViewById(R.id.item_Details);
		ShortcutItem data = mShortcutList.get(position);
		// Concatenating with an empty string shows a null name as the text "null" instead of
		// passing null to setText.
		captionView.setText(data.getPrintableName() + "");
		if (data.isFixed()) {
			captionView.setTextColor(Color.RED);
		} else {
			captionView.setTextColor(Color.BLACK);
		}
		detailsView.setText(data.getDescription());
		return result;
	}
	
	/**
	 * One shortcut row: the target link, the caption and detail text kept by BaseDataItem, and the
	 * fixed flag that exempts it from eviction in addItem.
	 */
	public static class ShortcutItem extends BaseDataItem {
		BookLink bookLink;
		boolean fixed = false;
		
		public ShortcutItem() {
		}
		
		public ShortcutItem(BookLinkData pBookLink, String printableDescription) {
			bookLink = pBookLink;
			setDescription(printableDescription);
			// The caption is the link's sub-book name, and the caller's description becomes the
			// detail line.
			setPrintableName(pBookLink.getSubBookName());
		}
		
		public void setBookLink(BookLink link) {
			bookLink = link;
		}
		
		public BookLink getBookLink() {
			return bookLink;
		}
		
		public void setFixed(boolean fixed) {
			this.fixed = fixed;
		}
		
		public boolean isFixed() {
			return fixed;
		}
	}

	/**
	 * 
	 * @param position
	 * @return current state of item, true= item is fixed, false = item is variable
	 */
	public boolean toggleItemFixed(int position) {
		ShortcutItem item = mShortcutList.get(position);
		if (item.isFixed()) {
			item.setFixed(false);
		} else {
			item.setFixed(true);
		}
		notifyDataSetChanged();
		return item.isFixed();
	}
	
	public void setItemFixed(int position, boolean fixed) {
		mShortcutList.get(position).setFixed(fixed);
		notifyDataSetChanged();
	}
	
	public ArrayList<ShortcutItem> getShortcutList() {
		// This is the live list, not a copy, so changes made through it do not call
		// notifyDataSetChanged.
		return mShortcutList;
	}
}
