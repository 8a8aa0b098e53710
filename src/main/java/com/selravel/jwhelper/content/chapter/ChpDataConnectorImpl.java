/*
 * Supplies a chapter's paragraph list to a HeadedPositionCtrl adapter. registerAdapter subscribes
 * to chapter text and, when an NtsConnector is set, to chapter notes, then asks parListGenerator
 * for the initial sort order. Text changes force a rebuild. A note change either notifies the
 * single affected paragraph position or rebuilds everything. Count, ids, view types and details
 * are all read from activeList, the sorted list currently shown. defaultParSorter must be set
 * before registerAdapter, or updatePrimeList reaches the illegal-state path.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.ui.main.ChangedPathPayload;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.PositionDetails;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.Util;

public final class ChpDataConnectorImpl implements ChpDataConnector, ChpTxtConsumer, ChpNtsConsumer
{
    public final ChpKeyIdent chpIdent;
    public final LibraryInfoCacheImpl lib;
    public final BibleDownloader parListGenerator;
    public NtsConnector ntsManager;
    /**
     * Keyed by ExpandableContent; read when collapsing back to the default mode and cleared on
     * unregister.
     */
    public final HashMap sortLists = new HashMap();
    /**
     * -1 means no preview. Any other value switches updatePrimeList to MODE_PREVIEW and passes
     * this count as the sorter's position argument.
     */
    public int previewCnt = -1;
    /**
     * Set by every non-collapse setPresentationMode call and cleared by COLLAPSE; while it is set,
     * updatePrimeList always regenerates with it.
     */
    public ParSorter overrideSorter;
    
    public ChpDataConnectorImpl$SortedParListConsumer activeList;
    public Util defaultParSorter; // must be set
    public HeadedPositionCtrl adapter;
    public ExpandableContent defaultPresentationMode = ExpandableContent.MODE_NONE;

    /**
     * Built with this connector; it is handed to the generator and also used to post-process a
     * cached list when collapsing.
     */
    public final LruHashMap chpContChgListener;
    public ChpNtsHandle ntsHandle;

    public ChpDataConnectorImpl(ChpKeyIdent chpIdent, LibraryInfoCacheImpl lib, AsyncTaskHandler uiHandlerExclusive)
    {
        // Created before the generator is configured, because the generator receives it as
        // urlToBlDecoderTools.
        chpContChgListener = new LruHashMap(this, (byte) 21);
        
        this.chpIdent = chpIdent;
        this.lib = lib;
        
        BibleDownloader parListGenerator = new BibleDownloader();
        // Starts empty; unregisterAdapter reads this slot as the currently running SortTask to
        // cancel.
        parListGenerator.localeRes = null;
        parListGenerator.parser = chpIdent;
        parListGenerator.mBibleStructureData = lib;
        this.parListGenerator = parListGenerator;
        this.parListGenerator.blKeyFactory = uiHandlerExclusive;
        this.parListGenerator.urlToBlDecoderTools = chpContChgListener;
    }

    @Override
    public void setPresentationMode(ExpandableContent newMode, Integer positionForMode)
    {
        // COLLAPSE returns to the default mode. A cached list for that mode is post-processed and
        // shown at once; without one, a new sort order is generated with defaultParSorter.
        if (newMode == ExpandableContent.COLLAPSE)
        {
            ChpDataConnectorImpl$SortedParListConsumer activeListInner = (ChpDataConnectorImpl$SortedParListConsumer) sortLists.get(defaultPresentationMode);
            if (activeListInner == null) {
                parListGenerator.generateSortOrder(defaultPresentationMode, defaultParSorter);
            } else {
                HlPreview previewList = chpContChgListener.onSortPostProcessing(activeListInner);
                this.activeList = activeListInner;
                adapter.onContentChanged(previewList);
            }
            // Dropping the override lets later updatePrimeList calls fall back to the preview or
            // default sorter.
            overrideSorter = null;
            return;
        }

        // positionForMode is unboxed for MODE_SINGLE_POS_ONLY and MODE_PREVIEW and ignored for
        // MODE_ALL. For example, (MODE_SINGLE_POS_ONLY, 5) builds a sorter for position 5 over the
        // current activeList.
        ParSorter parSorter = ExpandableContent.createSorter(newMode, defaultParSorter, activeList, positionForMode);
        overrideSorter = parSorter;
        parListGenerator.generateSortOrder(newMode, parSorter);
    }

    @Override
    public void registerAdapter(HeadedPositionCtrl adapter)
    {
        this.adapter = adapter;
        
        // Subscriptions are made before the list is built so that later text and note changes
        // reach this connector.
        lib.registerChpTxtConsumer(chpIdent, this);
        if (ntsManager != null) {
            ntsHandle = ntsManager.registerNts(chpIdent, this);
        }
        // Not forced, so an existing activeList already in the target mode is kept as is.
        updatePrimeList(false);
        int itemCount = getCount();
        if (itemCount > 0) {
            adapter.onInserted(0, itemCount);
        }
    }

    @Override
    public void unregisterAdapter()
    {
        adapter = null;
        // Sets the running sort task's cancel flag rather than waiting for it to finish.
        SortTask currentTask = (SortTask) parListGenerator.localeRes;
        if (currentTask != null) {
            currentTask.isCanceled = true;
        }
        lib.unregisterChpTxtConsumer(chpIdent, this);
        if (ntsManager != null) {
            ntsManager.unregisterNts(chpIdent, this);
            ntsHandle = null;
        }
        sortLists.clear();
        // With no active list, getCount returns 0 and getPosition returns -1.
        activeList = null;
    }

    @Override
    public ChpKeyIdent getIdent()
    {
        return chpIdent;
    }

    @Override
    public int getPosition(ChpNtPath$1 path) {
        MenuHostHelper activeListInner = this.activeList;
        if (activeListInner != null) {
            return activeListInner.getPositionByParagraphId(path.parId);
        } else {
            return -1;
        }
    }

    @Override
    public int getCount() {
        MenuHostHelper activeListInner = this.activeList;
        if (activeListInner != null) {
            return ((ArrayList) activeListInner.mProviderToLifecycleContainers).size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        Paragraph par = activeList.get(position);
        // Content types below -99 always map to view type 5. Otherwise bonus flags 2 or 3 map to
        // 4, flag 4 maps to 5, and any other flag maps to 2; for example, content type 0 with
        // flags 3 gives 4. This requires a non-null activeList.
        if (par.getContentType() >= -99) {
            int bonusFlags = par.getBonusFlags();
            if (bonusFlags == 3 || bonusFlags == 2) {
                return 4;
            }
            return bonusFlags != 4 ? 2 : 5;
        } else {
            return 5;
        }
    }

    public int getParagraphIdByPosition(int position) {
        MenuHostHelper activeListInner = this.activeList;
        return activeListInner != null ? activeListInner.get(position).getParagraphId() : (Integer) null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the paragraph id widened to long, so an item keeps its id when sorting
        // moves it.
        return getParagraphIdByPosition(position);
    }

    @Override
    public Object getPositionDetail(int position, PositionDetails whatDetails) {
        // The constants are compared by identity; any other PositionDetails yields null.
        if (whatDetails == ChpDataConnector.PAR_DETAILS) {
            // A negative position produces details with a null paragraph.
            return new ParagraphDetailsImpl(position >= 0 ? activeList.get(position) : null, this);
        } else if (whatDetails == ChpDataConnector.PAR_NTS_DETAILS) {
            int parId = position >= 0 ? activeList.get(position).getParagraphId() : (Integer) null;
            return new ParNtsDetailsImpl(parId, ntsHandle);
        } else {
            return null;
        }
    }

    @Override
    public ExpandableContent getPresentationMode() {
        // Requires a non-null activeList.
        return activeList.mode;
    }

    @Override
    public String toString()
    {
        return "ChpDataConnector@" + Integer.toHexString(hashCode()) + "{" + chpIdent + "}";
    }

    @Override
    public void onChpTxtChanged(ChapterTextContainer chapterTextContainer) {
        if (chapterTextContainer != null) {
            chapterTextContainer.size();
        }
        toString();
        // Always forced, because changed text must be re-sorted even when the mode is unchanged.
        updatePrimeList(true);
    }

    @Override
    public void onChpNtsChanged(TypeNtPath typeNtPath) {
        // Note changes are ignored while no list is active.
        if (activeList != null) {
            ChpNtPath$1 chpNtPath = typeNtPath.chpNtPath;
            if (chpNtPath != null) {
                toString();
                int parPos = activeList.getPositionByParagraphId(chpNtPath.parId);
                Object changePayload = new ChangedPathPayload(typeNtPath);
                // Only the one row holding the noted paragraph is redrawn, and the change path is
                // passed as the payload.
                adapter.onChanged(parPos, 1, changePayload);
            } else {
                toString();
                typeNtPath.toString();
                // redraw all items
                if (getCount() > 0) {
                    updatePrimeList(true);
                }
            }
        }
    }

    @Override
    public void onChpMetaChanged(ChapterMeta meta) {
    }

    /**
     * Sorter priority is overrideSorter first, then the preview count, then defaultParSorter with
     * defaultPresentationMode.
     */
    public void updatePrimeList(boolean forceRecreate) {
        ChpDataConnectorImpl$SortedParListConsumer activeListInner = this.activeList;
        // The current mode, or null when no list is active; it is compared below to decide whether
        // a rebuild is needed.
        ExpandableContent newPresentationMode = activeListInner != null ? activeListInner.mode : null;
        if (overrideSorter != null) {
            parListGenerator.generateSortOrder(newPresentationMode, overrideSorter);
            return;
        }
        int paraCount = previewCnt;
        ParSorter parSorter;
        ExpandableContent mode;
        if (paraCount != -1) {
            mode = ExpandableContent.MODE_PREVIEW;
            parSorter = ExpandableContent.createSorter(mode, defaultParSorter, activeListInner, paraCount);
        } else {
            parSorter = defaultParSorter;
            mode = defaultPresentationMode;
        }
        // When not forced, an active list already in the target mode is kept. For example, with
        // previewCnt 3 and activeList in MODE_PREVIEW, nothing is regenerated.
        if (!forceRecreate && activeList != null && mode == newPresentationMode) {
            // default state, we don't need to recreate
            return;
        }
        if (parSorter != null) {
            toString();
            parListGenerator.generateSortOrder(mode, parSorter);

        } else {
            LocalDate$ThrowHelper.illegalState("You must call setSorter() first!");
        }
    }
}
