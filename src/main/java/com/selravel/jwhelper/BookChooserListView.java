/*
 * Shows books in an expandable list that is backed by a BookChooserAdapter, and hides or reveals
 * its grandparent view to open and close the chooser. init registers this view as the group, child
 * and long-click listener. Clicks on the bible group or on a sub-book child go to the registered
 * OnBookChooserClickListener. Picking a chapter in a fold-out loads it through MainActivity and
 * hides the chooser. Long clicks open a context menu whose actions depend on whether a child, the
 * bible group or another group was pressed. SavedState keeps the visibility and the adapter only
 * as long as it is not parceled.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.selravel.jwhelper.CacheFileHandling.CacheBook;
import com.selravel.jwhelper.CacheFileHandling.CacheSubBook;
import com.selravel.jwhelper.ChapterData.InternalNameListener;

import java.util.Locale;

public class BookChooserListView extends FoldoutableExpandListView implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Stays null until setOnBookChooserClickListener is called, and both click handlers check for
     * null before forwarding.
     */
    private OnBookChooserClickListener mOnBookChooserClickListener;


    public BookChooserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public BookChooserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public BookChooserListView(Context context) {
        super(context);
        init();
    }
    /**
     * All three constructors call this, so every way of creating the view wires up the same
     * listeners.
     */
    protected void init() {
        setOnGroupClickListener(this);
        setOnChildClickListener(this);
        setOnItemLongClickListener(this);
        setOnFoldoutItemSelectedListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fold-out list's adapter is cast to ChapterChooserAdapter, which is the type
                // getFoldOutAdapter creates.
                ChapterChooserAdapter adapter = (ChapterChooserAdapter) parent.getAdapter();
                final InternalNameListener.ChapterIdentList subBook = adapter.getSubBook();
                // The clicked row position is passed straight through as the chapter index within
                // the sub-book.
                MainActivity.getMainContentBaseView().loadBook(subBook, position, false);
                MainActivity.hideBookChooser();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((View)getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookChooser(false);
            }
        });
    }

    /**
     * The child comes from BookChooserAdapter.getChild, so the cast to CacheSubBook matches. A new
     * chapter adapter is built on each call.
     */
    @Override
    protected BaseAdapter getFoldOutAdapter(Object child, int groupPosition, int childPosition) {
        CacheSubBook book = (CacheSubBook) child;
        return new ChapterChooserAdapter(book);
    }

    public boolean isVisible() {
        // This reads the same grandparent view that showBookChooser shows and hides, so the
        // visibility check and the toggle refer to one view.
        View view = (View) getParent().getParent(); // TODO correct?
        return view.getVisibility() == View.VISIBLE;
    }

    public void showBookChooser(boolean visible) {
        showBookChooser(visible, true);
    }

    /**
     * Sets visibility of bookchooser view
     * @param visible
     * @param animation If to be animated
     */
	protected void showBookChooser(boolean visible, boolean animation) { // TODO bad code here
		View view = (View) getParent().getParent(); // TODO why 2 parents?
        if (visible) {
            // show
            collapsFoldOutList();

            if (animation) {
                AnimationSet inSet = new AnimationSet(true);
                Animation alfaAnimation = new AlphaAnimation(0, 1);
                alfaAnimation.setDuration(200);
                inSet.addAnimation(alfaAnimation);
                // The slide starts 1000 px above the view's place and moves down over 200 ms, the
                // same length as the fade-in.
                TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, -1000, 0);
                moveAnimation.setDuration(200);
                inSet.addAnimation(moveAnimation);
                view.setAnimation(inSet);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            // hide
            if (animation) {
                AnimationSet outSet = new AnimationSet(true);
                Animation alfaAnimation = new AlphaAnimation(1, 0);
                // The fade starts 100 ms in and lasts 300 ms, so it ends at 400 ms, together with
                // the 400 ms upward slide.
                alfaAnimation.setStartOffset(100);
                alfaAnimation.setDuration(300);
                outSet.addAnimation(alfaAnimation);
                TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, -1000);
                moveAnimation.setDuration(400);
                outSet.addAnimation(moveAnimation);
                view.setAnimation(outSet);
            }
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result;
        // Only the bible group returns true, even with no listener set, so it is consumed and
        // never expands. The other groups return false and get the list's default expand or
        // collapse.
        if (groupPosition == BookChooserAdapter.BIBLE_POSITION) {
            // fire on bible click event
            if (mOnBookChooserClickListener != null) {
                BookChooserAdapter adapter = getExpandableListAdapter();
                CacheBook group = adapter.getGroup(groupPosition);

                mOnBookChooserClickListener.onBookClick(group);
            }

            result = true;
        } else {
            // do not handle here
            result = false;
        }
        return result;
    }

    /**
     * Register callback for select book. book list or scripture buttons
     * @param l
     */
    public void setOnBookChooserClickListener(OnBookChooserClickListener l) {
        mOnBookChooserClickListener = l;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The locale is read once at the long press and captured by the reload actions, so they
        // use the edition that was active when the menu opened.
        final Locale editionLang = (MainActivity.getPublicationLocale());
        // id is decoded as a packed position; the type check below decides whether the child index
        // is used.
        final int groupPosition  = ExpandableListView.getPackedPositionGroup(id);
        final int childPosition = ExpandableListView.getPackedPositionChild(id);

        int type = ExpandableListView.getPackedPositionType(id);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // child
            final CacheSubBook subBook = getExpandableListAdapter().getChild(groupPosition, childPosition);
            CustomContextMenuDialog testme = new CustomContextMenuDialog(getContext(), true);
            testme.addCaptionWithDescriptionButton(R.string.dialogBC_label_reloadIssue_caption, R.string.dialogBC_label_reloadIssue_description, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.loadSubbookInCache(subBook);
                }
            });
            testme.addCaptionWithDescriptionButton(R.string.dialogBC_label_deleteIssue_caption, R.string.dialogBC_label_deleteIssue_caption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the sub-book being deleted is the one on screen, the content view is
                    // cleared first. After deletion the callback reloads the chooser so the
                    // removed entry is refreshed.
                    if (MainActivity.getMainContentBaseView().getActiveSubBook() == subBook) { // TODO no good code
                        MainActivity.getMainContentBaseView().loadBook( null, false);
                    }
                    subBook.deleteSubBookFromCache(new Runnable() {
                        public void run() {
                            MainActivity.reloadBookChooser();
                        }
                    });
                }
            });
            testme.show(view);
        } else {
            // group
            int group = ExpandableListView.getPackedPositionGroup(id);
            // The bible group offers a bible reload; every other group offers a reload of the
            // available book list, both for the captured locale.
            if (group == BookChooserAdapter.BIBLE_POSITION) {
                CustomContextMenuDialog testme2 = new CustomContextMenuDialog(getContext(), true);
                testme2.addCaptionWithDescriptionButton(R.string.label_reload_bible, R.string.label_reload_bible_desc, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.reloadBible(editionLang);
                    }
                });
                testme2.show(view);
            } else {
                CustomContextMenuDialog testme2 = new CustomContextMenuDialog(getContext(), true);
                testme2.addCaptionWithDescriptionButton(R.string.dialogBC_label_reloadList_caption, R.string.dialogBC_label_reloadList_description, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.reloadAvailabelBookList(editionLang);
                    }
                });
                testme2.show(view);
            }
        }
        return true; // necessary!! ... to not perform onClick action
    }

    /**
     * Narrows the return type by casting, so setting any other adapter type leads to a
     * ClassCastException here.
     */
    @Override
    public BookChooserAdapter getExpandableListAdapter() {
        // TODO improve (cast)
        return (BookChooserAdapter) super.getExpandableListAdapter();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mOnBookChooserClickListener != null) {
            BookChooserAdapter adapter = getExpandableListAdapter();
            // BookChooserAdapter.getChild returns null when a LibraryException occurs, so the
            // listener can receive a null sub-book.
            CacheSubBook subBook = adapter.getChild(groupPosition, childPosition);

            mOnBookChooserClickListener.onSubBookClick(subBook);
        }
        return true; // no other click events
    }

    // override to save visibility and list adapter objects, because it was destroyed on hidden, so save it
	@Override
	public Parcelable onSaveInstanceState() {
		// Holds a live reference to the current adapter along with the visibility, so both can be
		// restored without rebuilding them.
		return new SavedState(super.onSaveInstanceState(), this); // TODO see below
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
        // The adapter is restored before the visibility, and the visibility is set without
        // animation. A state rebuilt from a Parcel has no adapter and false visibility, so the
        // chooser ends up hidden.
        if(state instanceof SavedState) {
            SavedState ss = (SavedState)state;
            if (ss.mAdapter != null) {
                setAdapter(ss.mAdapter);
            }
            showBookChooser(ss.mVisibility, false);

            super.onRestoreInstanceState(ss.getSuperState()); // TODO no understand!!
        } else {
            super.onRestoreInstanceState(state);
        }
	}

	/**
	 * Only the superclass state reaches the Parcel; mVisibility and mAdapter survive only when
	 * this same object is handed back to onRestoreInstanceState.
	 */
	protected static class SavedState extends View.BaseSavedState {
		final boolean mVisibility;
		final BookChooserAdapter mAdapter;
		
		public SavedState(Parcelable superState, BookChooserListView view) {
			super(superState);
			mVisibility = view.isVisible();
			mAdapter = view.getExpandableListAdapter(); // TODO save adapter not here when possible!
		}
		
		/**
		 * A state read from a Parcel carries no data of its own, so it falls back to hidden with
		 * no adapter.
		 */
		public SavedState(Parcel source) {
			super(source);
			mVisibility = false;
			mAdapter = null; // TODO recreate adapter
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}
		
		/**
		 * Parcelable needs this CREATOR to unparcel; it always goes through the Parcel constructor
		 * and its defaults.
		 */
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

    /**
     * Callback for book chosen events with book object
     */
    public interface OnBookChooserClickListener {
        /**
         * Is called when a group is clicked (normal mode) and book chooser is loading
         * @param group clicked group (Book)
         */
        public void onBookClick(CacheBook group);
        /**
         * Is called when clicked on a subbook in book chooser
         * @param subBook clicked subBook
         */
        public void onSubBookClick(CacheSubBook subBook);
    }
}
