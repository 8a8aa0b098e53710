/*
 * Shows each chapter of the active publication list as one full-size page, and each page is a
 * ChapterView with its own paragraph adapter. mPubData.mSubLists is the source: getItemCount is
 * its flat size, and onBindViewHolder turns a flat position into a chapter ident. Binding builds a
 * ChpDataConnectorImpl wrapped in a HeadedPositionCtrl for that ident. When mSecChpIdentConverter
 * yields a second chapter, a LinkedChpDataConnector with its own position control is added and a
 * DualChpAdapter is used; otherwise a ChapterAdapter is used. The public collaborator fields,
 * above all mPubData, must be assigned before the adapter is attached, because attaching is the
 * only point where the list observer is registered.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.content.chapter.SorterQuestionFootnoteAtParagraph;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.ident.AlternativeChpIdent;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.states.ActivePublicationData;

import java.util.List;


/**
 * Adapter for ChapterView only
 */
public final class ContMainAdapter extends RecyclerView.Adapter<ContMainAdapter.PageViewHolder> {
    public final LibraryInfoCacheImpl lib;
    public final ContMainViewModel mAdapterController;
    /**
     * List observer that is registered on mPubData.mSubLists in onAttachedToRecyclerView and
     * removed again in onDetachedFromRecyclerView.
     */
    public final DualChpAdapter$1 mActivePubChange = new DualChpAdapter$1(this, (byte) 1);
    /**
     * One sorter instance is shared by every page, because each bind assigns it as the data
     * connector's defaultParSorter.
     */
    public final SorterQuestionFootnoteAtParagraph mParagraphSorter = new SorterQuestionFootnoteAtParagraph();
    public ParagraphStyler styler;
    /**
     * Handed to every ChapterView, so all pages draw their paragraph views from this one shared
     * pool.
     */
    public RecyclerView.RecycledViewPool mViewRecycler;

    public final ContMainView$3 metaGenerator;


    public ParagraphActionProcessor touchProcessor;
    public NotesViewModel noteSelectionGetter;
    /**
     * Passed unchanged to each page's inner adapter on every bind.
     */
    public List ntTypesToLoad;

    /**
     * While this is null, or when it converts an ident to null, a page shows only its own chapter.
     */
    public AlternativeChpIdent mSecChpIdentConverter;
    public NtsConnector ntsConnector;
    public ContAdapterEventListener mEventListener;
    /**
     * While this is null, getItemCount reports 0 and attaching registers no observer.
     */
    public ActivePublicationData mPubData;


    public ContMainAdapter(LibraryInfoCacheImpl lib, ContMainViewModel mAdapterController, ContMainView$3 mMetaGenerator) {
        this.lib = lib;
        this.mAdapterController = mAdapterController;
        metaGenerator = mMetaGenerator;
    }

    public String toString() {
        return "ContMainAdapter";
    }


    @Override
    public ContMainAdapter.PageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        Context context = viewGroup.getContext();
        ChapterView chpView = new ChapterView(context);
        chpView.addItemDecoration(new ContMainParItemDecoration(mAdapterController, context));
        chpView.setRecycledViewPool(mViewRecycler);
        // Each page fills the outer list completely.
        chpView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        chpView.addOnChildAttachStateChangeListener(new LazyLoadingReleaser());
        return new PageViewHolder(chpView);
    }

    @Override
    public void onBindViewHolder(@NonNull ContMainAdapter.PageViewHolder holder, int position) {
        // The flat position indexes across all sub-lists, so position 0 is the first chapter of
        // the first sub-list.
        ChpKeyIdent currentIdent = mPubData.mSubLists.getFlatItemIdAt(position);
        ChapterView chapterView = (ChapterView) holder.itemView;
        ChpIdentByKeyWithParent secondChapterId = null;
        if (mSecChpIdentConverter != null) {
            secondChapterId = mSecChpIdentConverter.convertChpIdent(currentIdent);
        }

        HeadedPositionCtrl positionConverter = new HeadedPositionCtrl();
        // Each bind creates a fresh connector for the chapter, so no data state is carried over
        // from the view's previous chapter.
        ChpDataConnectorImpl dataConnector = new ChpDataConnectorImpl(currentIdent, lib, mAdapterController);
        positionConverter.dataConnector = dataConnector;
        dataConnector.defaultParSorter = mParagraphSorter;
        dataConnector.ntsManager = ntsConnector;
        // The same ntsConnector serves both as the notes manager and as the storage of the
        // paragraph list generator.
        dataConnector.parListGenerator.mStorage = ntsConnector;
        dataConnector.defaultPresentationMode = ExpandableContent.MODE_ALL;
        ParagraphItemAdapter adapter;
        // Dual mode: the linked connector keeps the primary connector as original, and change
        // callbacks from its position control go to the dual adapter's secDataConnectorUpdateCb.
        if (secondChapterId != null) {
            HeadedPositionCtrl posCtrl = new HeadedPositionCtrl();
            LinkedChpDataConnector connector = new LinkedChpDataConnector(secondChapterId);
            connector.lib = lib;
            connector.ntsConnector = ntsConnector;
            connector.original = dataConnector;
            posCtrl.dataConnector = connector;

            DualChpAdapter dualChpAdapter = new DualChpAdapter(metaGenerator);
            dualChpAdapter.secPositionCtrl = posCtrl;
            posCtrl.setChgListener(dualChpAdapter.secDataConnectorUpdateCb);
            adapter = dualChpAdapter;
        } else {
            adapter = new ChapterAdapter(metaGenerator);
            // Stable ids are switched off only for the single-chapter adapter.
            adapter.setHasStableIds(false);
        }
        adapter.mParagraphStyler = styler;
        adapter.mTouchProcessor = touchProcessor;
        adapter.noteSelectionGetter = noteSelectionGetter;

        adapter.ntTypesToLoad = ntTypesToLoad;
        final int childCount = adapter.getItemCount();
        if (childCount > 0) {
            adapter.notifyItemRangeChanged(0, childCount);
        } 

        adapter.positionCtrl = positionConverter;
        // Changes reported by the position control reach the inner adapter through
        // AdapterUpdateDispatchHelper.
        positionConverter.setChgListener(new AdapterUpdateDispatchHelper(adapter));

        adapter.mEventListener = mEventListener;
        // The adapter is installed only after all of its fields have been assigned.
        chapterView.setAdapter(adapter);

        // Idents that carry paragraph data also name a start paragraph, which the view is told to
        // begin at.
        if (currentIdent instanceof ParagraphData) {
            ParagraphData preselectedParData = (ParagraphData) currentIdent;
            chapterView.setStartParId(preselectedParData.getStartParagraph());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ContMainAdapter.PageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list falls back to the full bind. A non-empty list updates single
        // paragraph rows inside the page instead of rebuilding it.
        if (payloads.size() > 0) {
            for (Object o:payloads) {
                int parId = -1;
                final ChangedPathPayload payload;
                // An Integer payload is a bare paragraph id, and it is forwarded with a null
                // payload.
                if (o instanceof Integer) {
                    parId = (int) o;
                    payload = null;
                } else if (o instanceof ChangedPathPayload)
                {
                    payload = (ChangedPathPayload) o;
                    parId = payload.path.chpNtPath.parId;
                } else {
                    payload = null;
                }

                if (parId != -1) {
                    ChapterView chapterView = ((ChapterView) holder.itemView);
                    ChpContentAdapter chpAdapter = (ChpContentAdapter) chapterView.getAdapter();
                    // The paragraph id is mapped to a row of the inner adapter. For example, if id
                    // 5 sits at row 7, notifyItemChanged(7, payload) runs, and a negative result
                    // means the paragraph is not on this page.
                    final int childPosition = chpAdapter.getPositionCtrl().getPosition(new ChpNtPath$1(parId, (byte) 0));
                    if (childPosition >= 0) {
                        chapterView.getAdapter().notifyItemChanged(childPosition, payload);
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With no publication data there are no pages.
        if (mPubData != null) {
            return mPubData.mSubLists.getFlatSize();
        }
        return 0;
    }


    @Override
    public void onViewRecycled(@NonNull ContMainAdapter.PageViewHolder holder) {
        // remove adapters
        final ChapterView chapterView = ((ChapterView) holder.itemView);
        // Each bind creates a new inner adapter, so the old one is detached here before the page
        // view is reused.
        if (chapterView.getAdapter() != null) {
            ((ChapterView) holder.itemView).setAdapter(null);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The items already in the list are replayed as a single insert. For example, three
        // chapters lead to onInserted(0, 3), so the observer sees content that existed before it
        // was registered.
        if (mPubData != null) {
            mPubData.mSubLists.mObserver.add(mActivePubChange);
            final int totalItemCount = mPubData.mSubLists.getFlatSize();
            if (totalItemCount > 0) {
                mActivePubChange.onInserted(0, totalItemCount);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Mirrors the registration, so a detached adapter no longer receives list changes.
        if (mPubData != null) {
            mPubData.mSubLists.mObserver.remove(mActivePubChange);
        }
    }

    /**
     * Wraps only a ChapterView, and its private constructor lets only this adapter create holders.
     */
    protected static class PageViewHolder extends RecyclerView.ViewHolder {

        private PageViewHolder(@NonNull View chapterView) {
            super(chapterView);
        }
    }
}
