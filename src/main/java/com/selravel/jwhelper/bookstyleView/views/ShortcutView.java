/*
 * A ListView of chapter shortcuts that adds entries and refreshes access times through its
 * ShortcutAdapter, and refuses both while write-protected. If no adapter is set, the first
 * addEntry creates one. On save, SavedState keeps a reference to the adapter's list. On restore, a
 * new ShortcutAdapter is built around that list and set on the view.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentHelper;

import java.util.ArrayList;

public class ShortcutView extends ShortcutViewBase {	
	public ShortcutView(Context context) {
		super(context);
	}
	public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * Returns true when the adapter's list changed. Returns false when write-protected, when the
	 * identifier is already listed, or when the list is full and every entry is pinned.
	 */
	public boolean addEntry(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
		if (isWriteProtected())
			return false;
		boolean changed = false;
		ShortcutAdapter adapter = getAdapter();
		if (adapter == null) {
			adapter = new ShortcutAdapter(getContext());
			setAdapter(adapter);
		}
		changed = adapter.addItem(chapterIdent);
		
		return changed;
	}

	/**
	 * Needs an adapter already set, for example by an earlier addEntry.
	 */
	public void updateTime(ShortcutAdapter.ShortcutItem item) {
		if (isWriteProtected())
			return;
		ShortcutAdapter adapter = getAdapter();
		adapter.updateTime(item);
	}

	@Override
	public ShortcutAdapter getAdapter() {
		return (ShortcutAdapter) super.getAdapter();
	}


	protected ArrayList<ShortcutAdapter.ShortcutItem> getChapterShortcuts() {
		ShortcutAdapter adapter = getAdapter();
		if (adapter == null)
			return null;
		return adapter.getShortcutList();
	}
    /**
     * Without an adapter only the ListView state is saved, and restore then takes the else branch.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Debug.print("Shortcutview to parcel " + this.getId() + " ");
        ShortcutAdapter adapter = getAdapter();
        if (adapter != null) {
            return new SavedState(super.onSaveInstanceState(), getAdapter());
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Debug.print("Shortcutview from parcel " + this.getId() + " ");
        if(state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            Debug.print("Shortcutview from parcel 2 " + ss);
            // A new adapter around the saved list replaces the current one, then the wrapped
            // ListView state goes to the superclass.
            ListAdapter adapter = ss.getAdapter(getContext());
            setAdapter(adapter);
            super.onRestoreInstanceState(ss.getSuperState());
        }
        else {
            super.onRestoreInstanceState(state);
            Debug.print("Shortcutview from parcel fin ");
        }
    }

    protected static class SavedState extends BaseSavedState {
        final ArrayList mShortcutList;

        public SavedState(Parcelable superState, ShortcutAdapter adapter) {
            super(superState);
            // Holds the same list object the adapter uses, not a copy, so later changes to the
            // list show up here too.
            mShortcutList = adapter.getShortcutList();
            Debug.print("Shortcutview SavedState create 1 " + mShortcutList);
        }

        public ListAdapter getAdapter(Context context) {
            ShortcutAdapter adapter = new ShortcutAdapter(context, mShortcutList);

            return adapter;
        }


        /**
         * Implement Parcelable contract
         */

        public SavedState(Parcel in) {
            super(in);
            // Rebuilt from a Parcel, the state carries no list, so an adapter made from it creates
            // an empty one through getShortcutList.
            mShortcutList = null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }


        public static final Parcelable.Creator<SavedState> CREATOR=new Parcelable.Creator<SavedState>() {


            @Override
            public SavedState createFromParcel(Parcel source) {
                Debug.print("shortitview create from parcel");
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
