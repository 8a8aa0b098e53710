/*
 * Turns a ChapterIdentList into rows, one per chapter. Each row is labelled with a localized
 * description, a printable name, or a 1-based number, depending on which interface the chapter
 * identifier implements. getView and getDropDownView share prepareView. The first getView call on
 * an instance shows a prompt label instead of a chapter name.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.data.ChapterIdentHelper;

import java.util.Locale;

/**
 * Fill view with chapter index list items for choosing possible chapter in book.
 */
public class ChapterChooserAdapter extends BaseAdapter {
	/**
	 * Cleared on the first getView call whatever the position, so only that single view gets the
	 * prompt text and colour.
	 */
	boolean firsttime = true; // TODO no good solution for showing first item
    /**
     * Shared between getView and getDropDownView
     */
    InternalNameListener.ChapterIdentList mSubBook;

    public ChapterChooserAdapter(InternalNameListener.ChapterIdentList subBook) {
        mSubBook = subBook;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result = prepareView(position, convertView, parent);
		
	    TextView tv = (TextView) result.findViewById(R.id.ChapterChooserItemText);
	    if(firsttime){
	        firsttime = false;
	        tv.setTextColor(Color.rgb(255, 230, 230));
			tv.setText(R.string.label_chapterchooser_choose);
		}else{
	    	// setHeight takes pixels, so this row height does not scale with screen density.
	    	tv.setHeight(40);
	    	tv.setTextColor(Color.WHITE);
		}
	    return result;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return prepareView(position, convertView, parent);
	}

	protected View prepareView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View result;
		// A non-null convertView is reused; otherwise a row is inflated using the parent's layout
		// params but not attached to it.
		if (convertView != null || convertView instanceof TextView)
			result = convertView;
		else
			result = LayoutInflater.from(context).inflate(R.layout.chapterchooser_list_item, parent, false);
		
		ChapterIdentHelper.ChapterIdentificationBase chapterIdent = getSubBook().getChapterIdentAt(position);
        TextView tv = (TextView) result.findViewById(R.id.ChapterChooserItemText);
        if (chapterIdent instanceof InternalNameListener.PrintableNameLocalized) {
            tv.setText(((InternalNameListener.PrintableNameLocalized) chapterIdent).getPrintableDescription(context, Locale.getDefault()));
        } else if (chapterIdent instanceof InternalNameListener.PrintableName) {
            tv.setText(((InternalNameListener.PrintableName) chapterIdent).getPrintableName());
        } else {
            // Fallback numbering is 1-based, so the row at position 0 shows "#1".
            tv.setText("#" + (position + 1));
        }
		return result;
	}
	
	public InternalNameListener.ChapterIdentList getSubBook() {
		return mSubBook;
	}

	@Override
	public int getCount() {
        return mSubBook.getChapterCount();
	}

	@Override
	public ChapterIdentHelper.ChapterIdentificationBase getItem(int position) {
		return getSubBook().getChapterIdentAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

}
