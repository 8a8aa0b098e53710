/*
 * Pages through chapters as a RecyclerView in which a snapping layout manager and a
 * PagerSnapHelper settle on one ChapterView page at a time. Each page's view state is cached in
 * ChapterViewStates, keyed by chapter ident. The cache is written when a page detaches or the view
 * saves its instance state, read back when a page with the same ident attaches again, and carried
 * across recreation inside ContentMainSliderState. A scroll listener turns settled pages into
 * page-change notifications, and one paragraph-scroll listener is handed to every attached page
 * and cleared when it detaches.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.ActivityRecreator$1;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.data.KeyValueCacheCompare$Wrapper;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.tools.MyBaseSavedState;

import java.util.ArrayList;
import java.util.Objects;

public class ContMainView extends RecyclerView implements RecyclerView.OnChildAttachStateChangeListener {
    public final SnapLinearLayoutManager mLayoutManager;
    public final PagerSnapHelper mSnapHelper;
    /**
     * Created lazily by getChildsStates, or replaced wholesale when a saved state is restored.
     */
    public ChapterViewStates mPageStates = null;
    /**
     * May stay null; the page-change helper then announces nothing but still records the chapter.
     */
    public ArrayList<MainFragment$PageChangeListener> mContMainPageChangeListener;
    public final ArrayList<RecyclerView.OnScrollListener> mAllScrollListeners = new ArrayList<>();
    public final ContMainView$PageChangeListener mPageChangeHelder = new ContMainView$PageChangeListener(this);
    public ChapterView$ParagraphScrollListener mParScrollListener;

    public ContMainView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mLayoutManager = new SnapLinearLayoutManager(this);
        mSnapHelper = new PagerSnapHelper();
        setHasFixedSize(true);
        setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(this);

        // The layout editor preview gets only layout and snapping; listeners, the item animator
        // and state handling are not set up.
        if (isInEditMode()) {
            return;
        }

        addOnChildAttachStateChangeListener(this);
        // paging touch slop
        setScrollingTouchSlop(1);
        // classId 0 keeps the default change animation but still reuses holders for payload
        // updates.
        setItemAnimator(new ContMainView$ReusingItemAnimator((byte) 0));

        mAllScrollListeners.add(mPageChangeHelder);
        addOnScrollListener(mPageChangeHelder);
        // The default paragraph-scroll listener is a ContMainView$3 with this view as target and
        // classId 0; it is passed on to each page as that page attaches.
        setParagraphSrollChangeListener(new ContMainView$3(this, (byte) 0));
    }

    @Nullable
    @Override
    public ContMainAdapter getAdapter() {
        return (ContMainAdapter)super.getAdapter();
    }

    public ChapterViewStates getChildsStates() {
        if (mPageStates == null) {
            mPageStates = new ChapterViewStates();
        }
        return mPageStates;
    }

    /**
     * Falls back to the single child's position when no item is reported visible but exactly one
     * child is attached; otherwise -1 can be returned.
     */
    public int getPosition() {
        int pos = mLayoutManager.findFirstVisibleItemPosition();
        if (pos == -1 && getChildCount() == 1) {
            pos = mLayoutManager.getPosition(getChildAt(0));
        }
        return pos;
    }

    @Override
    public final void onAttachedToWindow() {
        // Let the hosting container take focus in touch mode
        View container = (View)getParent();
        // The parent must be a View; it is made focusable in touch mode before the normal attach
        // work runs.
        container.setFocusableInTouchMode(true);

        super.onAttachedToWindow();
    }

    @Override
    public final void onChildViewAttachedToWindow(@NonNull View view) {
        if (isInEditMode()) {
            return;
        }
        // Every child must be a ChapterView whose adapter is a ChpContentAdapter, because the
        // cached state is looked up by that adapter's ident.
        ChapterView pageView = (ChapterView)view;
        KeyValueCacheCompare restoredStates = getChildsStates();
        ChpKeyIdent ident = ((ChpContentAdapter)pageView.getAdapter()).getIdent();
        ChapterViewStates.ChildState cachedData = (ChapterViewStates.ChildState)restoredStates.getCache()
                .get(new KeyValueCacheCompare$Wrapper(restoredStates, ident));
        // Only pages that were saved earlier under the same ident get their state back; new pages
        // keep their fresh state.
        if (cachedData != null) {
            pageView.restoreHierarchyState(cachedData);
        }
        pageView.setVisibleParagraphChangeListener(mParScrollListener);
        // When the only child is also the snap target, the follow-up work is posted, so it runs on
        // a later turn of the message loop instead of during this attach call.
        if (getChildCount() == 1 && mSnapHelper.findSnapView(mLayoutManager) == view) {
            post(new ActivityRecreator$1(this, pageView, (byte)6, false));
        }
        getChildCount();
        Objects.toString(view);
    }

    @Override
    public final void onChildViewDetachedFromWindow(@NonNull View view) {
        ChapterView pageView = (ChapterView)view;
        // State is saved before the listener is cleared, so scrolling a page out of view keeps its
        // position for when it returns, and a detached page no longer reports paragraph changes.
        getChildsStates().saveState(pageView);
        ((ChapterView)view).mListener = null;
    }

    @Override
    public final void onRestoreInstanceState(android.os.Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // The application class loader is set so the nested parcelable state can be
            // unmarshalled from the bundle.
            bundle.setClassLoader(getContext().getApplicationContext().getClassLoader());

            ContentMainSliderState sliderState = bundle.getParcelable(ContentMainSliderState.STATE);
            if (sliderState != null) {
                sliderState.toString();
                sliderState.restoreStates(this);
                super.onRestoreInstanceState(sliderState.getSuperState());
                return;// only if we had successfully loaded our state
            }
        }
        // Anything that is not a bundle holding slider state goes straight to the default restore.
        super.onRestoreInstanceState(state);
    }

    @Override
    public final RecyclerView.ViewHolder getChildViewHolder(@NonNull View childView) {
        return (ContMainAdapter.PageViewHolder)super.getChildViewHolder(childView);
    }

    @NonNull
    @Override
    public final Parcelable onSaveInstanceState() {
        ChapterViewStates states = getChildsStates();
        // Attached pages have not passed through detach, so their state is saved here before the
        // cache is written out.
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            ChapterView child = (ChapterView)mLayoutManager.getChildAt(i);
            states.saveState(child);
        }

        Bundle bundle = new Bundle();
        Parcelable state = super.onSaveInstanceState();
        ContentMainSliderState sliderState = new ContentMainSliderState(state, this);
        sliderState.toString();
        bundle.putParcelable(ContentMainSliderState.STATE, sliderState);
        return bundle;
    }

    public ChapterView getPrimaryChild() {
        // No completely visible item, as mid-swipe, gives -1, for which no holder is found and
        // null is returned.
        RecyclerView.ViewHolder childViewHolder = findViewHolderForLayoutPosition(mLayoutManager.findFirstCompletelyVisibleItemPosition());
        if (childViewHolder != null) {
            return (ChapterView)childViewHolder.itemView;
        }
        return null;
    }

    public static class ContentMainSliderState extends MyBaseSavedState {
        static final String STATE = "ContentMainPageSlider.STATE";
        private final ChapterViewStates mChildStates;

        public ContentMainSliderState(Parcelable superState, @NonNull ContMainView view) {
            super(superState);
            // Shares the view's current cache rather than copying it; onSaveInstanceState creates
            // the cache first, so it is non-null on that path.
            mChildStates = view.mPageStates;
        }

        public ContentMainSliderState(Parcel source) {
            super(source);
            // Reads the super state first and then the child states, the same order writeToParcel
            // writes them.
            mChildStates = source.readParcelable(ChapterViewStates.class.getClassLoader());
        }

        public void restoreStates(ContMainView view) {
            // Replaces the whole cache, so pages attached afterwards restore from the saved
            // states.
            view.mPageStates = mChildStates;
        }

        @NonNull
        @Override
        public String toString() {
            return ContentMainSliderState.class.getSimpleName() + "{" +
                    ", mChildStates=" + mChildStates +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mChildStates, flags);
        }

        /**
         * Parcelable requires this static field to rebuild the state when it is unparceled.
         */
        public static final Parcelable.Creator<ContentMainSliderState> CREATOR = new ContentMainSliderStateCreator();
    }

    public void setParagraphSrollChangeListener(ChapterView$ParagraphScrollListener parScrollListener) {
        // Only pages attached after this call receive the new listener; pages already attached
        // keep the previous one.
        mParScrollListener = parScrollListener;
    }
}
