/*
 * Spinner adapter listing the chapters of one publication. setPubIdent loads the chapter meta list
 * from LibraryInfoCache and, when the list is a MetaInfoListChapter, registers a listener that
 * refreshes the adapter once the list completes. getView and getDropDownView both reuse holders
 * through the view tag and bind text from the meta list: the localized description, else the
 * printable name, else a "#n" fallback. While mInitMessageNeeded is set, the next bind first shows
 * a "choose" label and swaps in the real text after INIT_DELAY.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableName;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableNameLocalized;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache.ChapterMetaInfoList;
import com.selravel.jwhelper.library.LibraryInfoCache.OnCompleteListener;
import com.selravel.jwhelper.library.MetaInfoListChapter;
import com.selravel.jwhelper.library.PublicationIdentKey;

import java.util.Locale;

public class ChapterChooserAdapter extends BaseAdapter {
	
    /**
     * Read once when the class loads, so a later change to the animation setting does not change
     * the delay; postDelayed takes the value in milliseconds.
     */
    public static int INIT_DELAY = AppSettingsRoutines.isAnimationsEnabled() ? 2000 : 0;

	public PublicationIdentKey mPublicationIdent;
	public ChapterMetaInfoList mMetaList;
	/**
	 * One-shot flag used by whichever row is bound next, whatever its position.
	 */
	public boolean mInitMessageNeeded = false;

	/**
	 * Meta info may complete after the list is shown; refreshing makes the rows rebind with the
	 * finished names.
	 */
	public OnCompleteListener mOnMetaCompleteListener = new OnCompleteListener() {
		@Override
		public void onComplete(Object result) {
			notifyDataSetChanged();
		}
	};

    @Override
    public int getCount() {
    	if (mMetaList == null) {
    		return 0;
    	} else {
    		return mMetaList.size();
    	}
    }

    @Override
    public Object getItem(int position) {
        // Returns the ident key at the position, not its meta info.
        return mMetaList.getItemIdAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = onCreateViewHolder(parent);
            view = viewHolder.itemView;
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
            view = convertView;
        }
        onBindViewHolder(viewHolder, position);
        // Drop-down rows get the selector background after binding, because onBindViewHolder
        // clears the background each time.
        view.setBackgroundResource(R.drawable.bookchoose_childlevel_bg_selector);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = onCreateViewHolder(parent);
            view = viewHolder.itemView;
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
            view = convertView;
        }
        onBindViewHolder(viewHolder, position);
        return view;
    }
    
	public static class ChapterViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		/**
		 * Pending swap from the init label to the real name; it is kept so a later bind of the
		 * same holder can cancel it.
		 */
		public Runnable mInitMessageCb;

		public ChapterViewHolder(View view) {
			super(view);
			view.setTag(this);
		  	name = (TextView) view.findViewById(R.id.ChapterChooserItemText);
		}
	}

    public void onBindViewHolder(final ChapterViewHolder viewHolder, int position) {
    	final Context context = viewHolder.itemView.getContext();
		PrintableName metaInfo = mMetaList.getMetaInfo(mMetaList.getItemIdAt(position));
		final String printableDescription;
		if (metaInfo instanceof PrintableNameLocalized) {
			printableDescription = ((PrintableNameLocalized)metaInfo).getPrintableDescription(context, Locale.getDefault());
		} else if (metaInfo instanceof PrintableName) {
			printableDescription = metaInfo.getPrintableName();
		} else {
			// Fallback for entries without a printable name; position 0 shows "#1".
			printableDescription = "#"+(position+1);
		}
    	final boolean preInitMessage = mInitMessageNeeded;
    	// Cancels a swap left over from an earlier bind, so a recycled holder cannot show an old
    	// chapter's name once the delay ends.
    	if (viewHolder.mInitMessageCb != null) {
    		viewHolder.itemView.removeCallbacks(viewHolder.mInitMessageCb);
    		viewHolder.mInitMessageCb = null;
    	}
    	if (preInitMessage) {
    		viewHolder.name.setText(viewHolder.itemView.getContext().getResources().getString(R.string.label_chapterchooser_choose));
    		viewHolder.mInitMessageCb = new Runnable() {
				@Override
				public void run() {
					viewHolder.name.setText(printableDescription);
					viewHolder.mInitMessageCb = null;
				}
			};
    		viewHolder.itemView.postDelayed(viewHolder.mInitMessageCb, INIT_DELAY);
    	} else {
    		viewHolder.name.setText(printableDescription);
    	}
    	// Clearing here means only the first row bound after the flag was set shows the init
    	// label.
    	mInitMessageNeeded = false;
    	// The plain view keeps no background; getDropDownView sets its own afterwards.
    	viewHolder.itemView.setBackgroundDrawable(null);
    }

    public ChapterViewHolder onCreateViewHolder(ViewGroup parent) {
    	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chp_chooser_list_item, parent, false);
        return new ChapterViewHolder(view);
    }

	public void setPubIdent(PublicationIdentKey publicationIdent) {
		// Compares references, so passing the same key object does nothing, while an equal but
		// distinct key reloads the list.
		if (mPublicationIdent != publicationIdent) {
			mPublicationIdent = publicationIdent;
			if (mPublicationIdent != null) {
				try {
					mMetaList = LibraryInfoCache.getInstance().getPublicationContentMetaList(mPublicationIdent);
					if (mMetaList instanceof MetaInfoListChapter) {
						((MetaInfoListChapter) mMetaList).addOnCompleteListener(mOnMetaCompleteListener);
					}
				} catch (LibraryException e) {
					// The error is logged and the list is cleared; the change notification below still runs.
					Debug.printException(e);
					mMetaList = null;
				}
			} else {
				mMetaList = null;
			}
			// Runs for a loaded list, a null ident and a failed load alike, so the spinner always
			// redraws with the new count.
			notifyDataSetChanged();
		}
	}
	
}
