/*
 * Holds the content-section state behind the view: a BlCtrl wired at construction with bonus note
 * updating, bonus generation and a notes connector, the current selection as LiveData, and an
 * event emitter. Adapter and toolbar events reach onEvent, which toggles paragraph expansions and
 * registrations, removes entries, or pins and unpins them in the filter container. setSelected and
 * unselect publish ContSecSelection values whose mChange is 1 for a selection and 2 for an
 * unselect. onCleared resets the selection and clears registrations.
 */
package com.selravel.jwhelper.ui.main;

import androidx.cardview.widget.BlTaskContext;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.content.chapter.BlCtrl;
import com.selravel.jwhelper.content.chapter.BlOwnerToken;
import com.selravel.jwhelper.content.chapter.BlCtrlChangeListener;
import com.selravel.jwhelper.content.chapter.BlFilterRegisterHelper;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.chapter.notes.BonusNtUpdater;
import com.selravel.jwhelper.content.container.PinnedItemsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BookLinkAppAction;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ParagraphPath;
import com.selravel.jwhelper.other.PrimeToolsImpl;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;

public final class ContSecViewModel extends ViewModel implements AsyncTaskHandler, ContAdapterEventListener {
	/**
	 * Static, so every instance of this view model shares the same token.
	 */
	public static final BlOwnerToken blOwnerToken = new BlOwnerToken(1);

	public final PrimeToolsImpl mTools;
	public final BlCtrl blCtrl;
	public final int previewParCnt;
	public BlAdapterCtrl blAdapterCtrl;
	public final MutableLiveData<ContSecSelection> mSelectionLiveData = new MutableLiveData<>();
	public MutableLiveData<PinnedItemsImpl<ContentPinnedItem>> pinnedItemLiveData;
	/**
	 * Starts false until another part of the program sets it.
	 */
	public final MutableLiveData<Boolean> hasDataLiveData = new MutableLiveData<>(false);
	public final EventEmitter mContEvents = new EventEmitter();

	public ContSecViewModel(NotesViewModel notesViewModel, PrimeToolsImpl tools) {
		mTools = tools;
		// Read once here, so later changes to the setting do not reach this instance.
		previewParCnt = tools.getSettings().getInt(AppSettings.SET_PREVIEW_PARAGRAPH_CNT);

		// Order matters below: lib is read from blCtrl after it is built, and bonusNtUpdater must
		// be assigned before its blContext is set.
		blCtrl = new BlCtrl(new MetadataRepo(6, (byte) 0), (LibraryInfoCacheImpl) tools.lib);

		MenuHostHelper userNtsManager = notesViewModel.mUserNtsManager;
		BlKeyFactory blKeyFactory = (BlKeyFactory) tools.blKeyFactory;
		LibraryInfoCacheImpl lib = blCtrl.lib;
		blCtrl.bonusNtUpdater = new BonusNtUpdater(lib, userNtsManager);
		BonusBlGenerator generator = new BonusBlGenerator(blKeyFactory, lib, userNtsManager);
		blCtrl.mBonusBlGenerator = generator;
		BlCtrlChangeListener mChangeCb = new BlCtrlChangeListener(blCtrl);
		generator.changeCb = mChangeCb;
		blCtrl.blNtsConnector = new BlDecodeTarget(userNtsManager);
		blCtrl.bonusNtUpdater.blContext = new BlTaskContext(blCtrl, 16, blKeyFactory);

		// Adding this wrapper to blCtrl's listener list links the controller back to this view
		// model.
		ContSecViewModelRef mTmpChangeCb = new ContSecViewModelRef(this);
		blCtrl.mListener.add(mTmpChangeCb);
	}


	@Override
	public BlTaskContext addTask(AsyncTask task) {
		return mTools.addTask(task);
	}

	@Override
	public void onCleared() {
		// A null selection is published, not a change-2 value. clearBlRegistrations receives null
		// in place of a chapter ident.
		mSelectionLiveData.setValue(null);
		blCtrl.regHelper.clearBlRegistrations(null);
	}

	// --------- Methods ----------

	public boolean onEvent(ContEvent event) {
		// Paragraph clicks always return true; every other event returns false, including handled
		// pins and removals.
		if (event instanceof BlAdapterEvent.BlParagraphClickEvent) {
			BlAdapterEvent.BlParagraphClickEvent parEvent = (BlAdapterEvent.BlParagraphClickEvent) event;
			ChpDataConnector mChapter = parEvent.mChapter;
			Paragraph mParagraph = parEvent.mParagraph;
			ExpandableContent mode = mChapter.getPresentationMode();
			// Clicking a paragraph with bonus flags 3 while the chapter is in preview mode only
			// collapses the chapter.
			if (mParagraph.getBonusFlags() == 3 && mode == ExpandableContent.MODE_PREVIEW) {
				mChapter.setPresentationMode(ExpandableContent.COLLAPSE, null);
				return true;
			}

			ChpKeyIdent chpIdent = mChapter.getIdent();
			int par = mParagraph.getParagraphId();
			BlKey blKey = parEvent.mBlKey;

			// already registered for this chapter: remove registrations instead
			MenuHostHelper regHelper = blCtrl.regHelper;
			// The loop ends at the first consumer whose chapter ident equals the clicked one. A
			// second click anywhere in that chapter therefore clears its registrations instead of
			// adding more.
			for (BlFilterRegisterHelper.BlSublistConsumer consumer : (ArrayList<BlFilterRegisterHelper.BlSublistConsumer>) regHelper.mProviderToLifecycleContainers) {
				if (consumer.mChpIdent.equals(chpIdent)) {
					regHelper.clearBlRegistrations(chpIdent);
					return true;
				}
			}
			// Inserts child entries under the paragraph. The chapter is then limited to the single
			// row that getPosition returns for path (par, 1).
			regHelper.insertChildBlsForPar(chpIdent, par, blKey);
			ParagraphPath path = new ParagraphPath(par, 1);
			int pos = mChapter.getPosition(path);
			mChapter.setPresentationMode(ExpandableContent.MODE_SINGLE_POS_ONLY, pos);
			return true;
		}
		if (event instanceof ContEvent.BlClickEvent) {
			ContEvent.BlClickEvent blEvent = (ContEvent.BlClickEvent) event;

			// Only app-action book links are handled. The key is dropped from the pinned root
			// node, and the index that indexOfKey finds is passed to removeOrTakeOwner. Other
			// links fall through to false.
			if (blEvent.bookLink instanceof BookLinkAppAction){
				PinnedItemsImpl<ContentPinnedItem> container = (PinnedItemsImpl<ContentPinnedItem>) blCtrl.blFilterContainer.mRootNode;
				BlKey blKey = blEvent.blKey;
				container.remove(blKey);
				blCtrl.blFilterContainer.removeOrTakeOwner(blCtrl.blFilterContainer.indexOfKey(blKey, null, false));
				return false;
			}
		} else if (event instanceof ContSecActionEvent) {
			ContSecActionEvent secEvent = (ContSecActionEvent) event;
			BlKey key = secEvent.blKey;
			int action = secEvent.action;

			// Action 3 unselects before removing, so observers get the change-2 value while the
			// key is still present. 1 pins, 2 unpins, and any other code does nothing.
			if (action == 3) {
				unselect();
				PinnedItemsImpl<ContentPinnedItem> container = (PinnedItemsImpl<ContentPinnedItem>) blCtrl.blFilterContainer.mRootNode;
				container.remove(key);
				blCtrl.blFilterContainer.removeOrTakeOwner(blCtrl.blFilterContainer.indexOfKey(key, null, false));
				return false;
			}
			if (action == 1) {
				blCtrl.blFilterContainer.setPinned(key, true);
				return false;
			}
			if (action == 2) {
				blCtrl.blFilterContainer.setPinned(key, false);
				return false;
			}
		}
		return false;
	}


	//--------- selected item actions -------
	public void setSelected(BlKey blKey, long itemId) {
		// Keys are compared by identity, so an equal but distinct BlKey counts as a new selection.
		// Example: with A selected (change 1), selecting B gives observers A with change 2, then B
		// with change 1. After an unselect, the stored value still holds its key, so the next
		// selection again emits change 2 first.
		ContSecSelection oldValue = mSelectionLiveData.getValue();
		if (oldValue != null) {
			if (oldValue.mSelectedBl == blKey && oldValue.mChange == 1) {//no selection change at all, so don't fire event as well
				return;
			}
			if (oldValue.mSelectedBl != null) {//another item got selected instead, so unselect it first
				unselect();
			}
		}
		ContSecSelection selection = new ContSecSelection(blKey, itemId);
		selection.mChange = 1;
		mSelectionLiveData.setValue(selection);
	}

	public void unselect() {
		// Nothing is published without a prior value. Otherwise a copy keeps the key and item id
		// and is marked with change 2.
		ContSecSelection oldValue = mSelectionLiveData.getValue();
		if (oldValue != null) {
			ContSecSelection contSecSelection = new ContSecSelection(oldValue.mSelectedBl, oldValue.mSelectedItemId);
			contSecSelection.mChange = 2;
			mSelectionLiveData.setValue(contSecSelection);
		}
	}

	/**
	 * Marker for this section's events, letting them travel through the ContEvent paths.
	 */
	public interface ContSecEvent extends ContEvent {
	}

	/**
	 * Carries a type code and a group's parent key; this class never reads either.
	 */
	public static final class ContSecGroupToggleEvent implements ContSecEvent {

		public final int type;
		public final BlKey groupParentBlKey;

		public ContSecGroupToggleEvent(int type, BlKey groupParentBlKey) {
			this.groupParentBlKey = groupParentBlKey;
			this.type = type;

		}
	}

	/**
	 * Carries the wrapped key of inserted content.
	 */
	public static final class ContentInsertedEvent implements ContSecEvent {
		public final BlKeyCompareWrap inserted;

		public ContentInsertedEvent(BlKeyCompareWrap inserted) {
			this.inserted = inserted;
		}
	}
}
