/*
 * Keeps the state behind a secondary content view: an ordered list of bl items, a registration
 * helper rooted on that list, bonus note and bl generators, and a position controller all share
 * the one orderedBlItemList built in the constructor. The controller is published through
 * blPosCtrlLiveData. The current selection goes out through mSelectionLiveData as ContSecSelection
 * values whose mChange is 1 when selected and 2 when unselected. Whether the list has any items
 * goes out through hasDataLiveData. Adapter events arrive in onEvent, which toggles per-paragraph
 * registrations, removes notification items, and pins, unpins or removes items, while addTask
 * hands background work to the tools object.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.BlFilterRegisterHelper$BlSublistConsumer;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.chapter.notes.BonusNtUpdater;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.content.container.PinnedItemList;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.ui.main.ContAdapterEventListener;
import com.selravel.jwhelper.ui.main.ContEvent;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;

public final class ContSecViewModel extends ViewModel implements ContAdapterEventListener, AsyncTaskHandler
{
    /**
     * One shared instance for the whole class, built once when the class loads.
     */
    public static final ContSecViewModel$BlOwnerToken blOwnerToken = new ContSecViewModel$BlOwnerToken((byte) 0);

    public final PrimeToolsImpl mTools;
    public final BlDecodeTarget blNtsConnector;
    public final BonusBlGenerator bonusBlGenerator;
    public final BonusNtUpdater bonusNtUpdater;
    public final MetadataRepo orderedBlItemList;
    public final MetadataRepo regHelper;
    public MutableLiveData pinnedItemLiveData;

    public int parId = -1;
    public ChpKeyIdent chpIdent;
    public final ConsumerRegistration blAdapterPositionCtrlUpdater;
    public final MutableLiveData blPosCtrlLiveData = new MutableLiveData();
    public final MutableLiveData mSelectionLiveData = new MutableLiveData();
    public final MutableLiveData hasDataLiveData = new MutableLiveData(false);
    public final EventEmitter mContEvents = new EventEmitter();

    /**
     * The ordered list must exist before anything else, because the registration helper, both
     * bonus objects and the position controller are all pointed at it below; the field
     * initialisers for the LiveData and the event emitter have already run when this body starts.
     */
    public ContSecViewModel(PrimeToolsImpl tools)
    {
        mTools = tools;
        // Read once at construction and handed to the controller as mRemoveHandleDelay below.
        final int maxBlCnt = mTools.getSettings().getInt(AppSettings.SET_PREVIEW_PARAGRAPH_CNT);

        orderedBlItemList = new MetadataRepo((byte) 7);
        ArrayList items = (ArrayList) orderedBlItemList.mEmojiCharArray;
        LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) mTools.lib;
        MetadataRepo ntsManager = (MetadataRepo) mTools.ntsManager;
        BlKeyFactory blKeyFactory = (BlKeyFactory) mTools.blKeyFactory;
        regHelper = new MetadataRepo(lib, (byte) 6);
        regHelper.mRootNode = orderedBlItemList;
        ArrayList metadataCallbacks = (ArrayList) orderedBlItemList.mMetadataList;
        // This callback goes into the list before the controller's handle creator, which is
        // appended only after the registration loop.
        metadataCallbacks.add(new DualChpAdapter$1(this, (byte) 5));
        regHelper.mMetadataList = new ContMainView$3(this, (byte) 22);

        bonusNtUpdater = new BonusNtUpdater(ntsManager, lib, blKeyFactory);
        bonusBlGenerator = new BonusBlGenerator(ntsManager, lib, blKeyFactory);
        bonusBlGenerator.orderedBlItemList = orderedBlItemList;
        blNtsConnector = new BlDecodeTarget(ntsManager);
        bonusNtUpdater.blLookup = orderedBlItemList;
        blAdapterPositionCtrlUpdater = new ConsumerRegistration((byte) 1);
        blAdapterPositionCtrlUpdater.mInactiveHandleCache = (LibraryInfoCacheImpl) mTools.lib;
        blAdapterPositionCtrlUpdater.mRemoveHandleDelay = maxBlCnt;
        blAdapterPositionCtrlUpdater.mHandleActivationListener = this;
        blAdapterPositionCtrlUpdater.mHandleList = orderedBlItemList;
        ((BlAdapterPositionCtrl) blAdapterPositionCtrlUpdater.SYNC).blList = orderedBlItemList;

        // register all current bl items
        for (int i = 0; i < items.size(); i++)
        {
            OrderedBlItemList$SourceItem item = (OrderedBlItemList$SourceItem) items.get(i);
            // Each item present at construction is registered with its list index, key and bl, so
            // the controller starts in step with the list's current order.
            blAdapterPositionCtrlUpdater.addBookLink(i, item.mBlKey, item.mBl);
        }
        metadataCallbacks.add((DualChpAdapter$1) blAdapterPositionCtrlUpdater.mHandleCreator);
        blAdapterPositionCtrlUpdater.mHandler = blNtsConnector;

        // LiveData.setValue must run on the main thread, so this view model has to be constructed
        // there; observers get the controller as soon as they subscribe.
        blPosCtrlLiveData.setValue((BlAdapterPositionCtrl) blAdapterPositionCtrlUpdater.SYNC);
    }

    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage stage)
    {
        return mTools.addTask(stage);
    }

    @Override
    public final void onCleared()
    {
        // Observers see the null selection before the registrations go away.
        mSelectionLiveData.setValue(null); // trigger unselect
        regHelper.clearBlRegistrations(null); // clear all
    }

    @Override
    public final boolean onEvent(ContEvent event)
    {
        // Only this branch ever returns true; every other event, handled or not, yields false.
        if (event instanceof BlAdapterEvent$BlParagraphClickEvent)
        {
            BlAdapterEvent$BlParagraphClickEvent bpe = (BlAdapterEvent$BlParagraphClickEvent)event;
            ChpDataConnector chapter = bpe.mChapter;
            Paragraph paragraph = bpe.mParagraph;
            ExpandableContent presentationMode = chapter.getPresentationMode();
            // A click on a paragraph with bonus flags 3 while its chapter is in preview mode
            // collapses the chapter instead of starting a split.
            if (paragraph.getBonusFlags() == 3 && presentationMode == ExpandableContent.MODE_PREVIEW)
            {
                // collapse the previewed chapter
                chapter.setPresentationMode(ExpandableContent.COLLAPSE, null);
                return true;
            }
            ChpKeyIdent chp = chapter.getIdent();
            int posId = paragraph.getParagraphId();
            // Works as a toggle per chapter: the first click in chapter C finds no consumer for C,
            // inserts child bls for the paragraph and narrows the view; a second click anywhere in
            // C finds the consumer whose mChpIdent equals C and clears its registrations without
            // changing the presentation mode.
            for (BlFilterRegisterHelper$BlSublistConsumer consumer : (ArrayList<BlFilterRegisterHelper$BlSublistConsumer>) regHelper.mTypeface)
            {
                if (consumer.mChpIdent.equals(chp))
                {
                    // unregister on current chapter
                    regHelper.clearBlRegistrations(chp);
                    return true;
                }
            }
            // start new par-item splitter
            regHelper.insertChildBlsForPar(chp, posId, bpe.mBlKey);

            // show only the clicked position
            int pos = chapter.getPosition(new ChpNtPath$1(posId, (byte) 1));
            chapter.setPresentationMode(ExpandableContent.MODE_SINGLE_POS_ONLY, pos);
            return true;
        }
        else if (event instanceof BlClickEvent)
        {
            BlClickEvent bcl = (BlClickEvent)event;
        // Only NotificationBl items are removed here; other bl clicks fall through to return
        // false.
        if (bcl.bookLink instanceof NotificationBl)
        {
            // remove ntf item instantly
            BlKey blKey = bcl.blKey;
            ((PinnedItemList)orderedBlItemList.mRootNode).remove(blKey);
            // The item leaves the pinned root list first, then its index is looked up in the
            // ordered list and that slot is removed.
            int key = orderedBlItemList.indexOfKey(blKey, null, false);
            orderedBlItemList.removeOrTakeOwner(key); // remove link instantly
           return false;
        }
        }
        else if (event instanceof ContSecActionEvent)
        {
            ContSecActionEvent csa = (ContSecActionEvent)event;
            BlKey blKey = csa.blKey;
            // Action codes as handled: 3 removes the item, 1 pins it, 2 unpins it; any other value
            // is ignored.
            if (csa.action == 3)
            {
                unselect(); // deselect, so on destroy onUnselect() is not called
                ((PinnedItemList) orderedBlItemList.mRootNode).remove(blKey);
                int index = orderedBlItemList.indexOfKey(blKey, null, false);
                orderedBlItemList.removeOrTakeOwner(index);
                return false;
            }
            else if (csa.action == 1)
            {
                orderedBlItemList.setPinned(blKey, true);
                return false;
            }
            else if (csa.action == 2)
            {
                orderedBlItemList.setPinned(blKey, false);
                return false;
            }
        }
        return false;
    }

    /**
     * Keys are compared by reference, so an equal but distinct BlKey counts as a new selection.
     * With A selected (mChange 1), setSelected(A) does nothing, while setSelected(B) emits A with
     * mChange 2 and then B with mChange 1, so observers see both steps in order.
     */
    public final void setSelected(BlKey blKey, long itemId)
    {
        ContSecSelection current = (ContSecSelection) mSelectionLiveData.getValue();
        if (current != null)
        {
            if (current.mSelectedBl == blKey && current.mChange == 1)
            {
                return; // already selected
            }
            else if (current.mSelectedBl != null)
            {
                // another in selection, unselect first!
                unselect();
            }
        }
        ContSecSelection selection = new ContSecSelection(blKey, itemId);
        selection.mChange = 1;
        mSelectionLiveData.setValue(selection);
    }

    /**
     * Never sets the value to null: it emits a fresh copy of the current key and item id with
     * mChange 2, and does nothing when the value is null.
     */
    public final void unselect()
    {
        ContSecSelection current = (ContSecSelection) mSelectionLiveData.getValue();
        if (current != null)
        {
            ContSecSelection selection = new ContSecSelection(current.mSelectedBl, current.mSelectedItemId);
            selection.mChange = 2;
            mSelectionLiveData.setValue(selection);
        }
    }

    public final void updateHasData()
    {
        // hasDataLiveData starts at false, so a call on an empty list emits nothing; the first
        // item makes it true once, and later calls emit nothing until the list empties again.
        boolean show = !((ArrayList) orderedBlItemList.mEmojiCharArray).isEmpty();
        if (show != ((MutableLiveData<Boolean>)hasDataLiveData).getValue()) // set only on changes
        {
            ((MutableLiveData<Boolean>)hasDataLiveData).setValue(show);
        }
    }
}
