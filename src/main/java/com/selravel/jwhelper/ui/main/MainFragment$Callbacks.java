/*
 * Routes LiveData changes, image clicks and content events from the main screen to MainFragment's
 * views and view models, with the byte given at construction picking one branch in each method.
 * The observer side resizes the secondary panel, refreshes the highlight buttons, moves the
 * paragraph selection into the secondary view model, and expands or collapses the selected
 * secondary item together with its five toolbar actions. The event side chains handlers that
 * return true once an event is consumed, so the order of the calls decides which handler sees an
 * event first. All state is read and written through fields of the fragment passed in and of its
 * view models, so each instance must be created for a fragment whose views already exist when the
 * callbacks fire.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.ParSelection;
import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.chapter.notes.BonusNtUpdater;
import com.selravel.jwhelper.content.chapter.notes.connector.BlItemNtsConnector;
import com.selravel.jwhelper.content.chapter.notes.connector.BlNtsConnectChain;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnAdapter;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.ui.main.sec.BlAdapterEvent;
import com.selravel.jwhelper.ui.main.sec.BlAdapterEvent$BlNoteClickEvent;
import com.selravel.jwhelper.ui.main.sec.BlAdapterEvent$BlParagraphClickEvent;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.BlClickEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecActionEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecActionToolBar;
import com.selravel.jwhelper.ui.main.sec.ContSecMenuActionsAdapter;
import com.selravel.jwhelper.ui.main.sec.ContSecSelection;
import com.selravel.jwhelper.ui.main.sec.ContSecView;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Collection;
import java.util.List;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.Installation;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * One class serves many callbacks, chosen by classId. Each instance uses only the branch of each
 * interface that matches its id. Ids in use: 0 image click, 1 has-data, 2 and 3 note types, 4
 * highlight mode, 5 highlight state, 6 full-image click, 7 move listener, 8 paragraph selection, 9
 * main events, 10 secondary events, 11 fragment events, 12 action buttons, 13 secondary selection.
 */
public final class MainFragment$Callbacks implements Observer, ContImageAdapter.ImageClickListener, ContAdapterEventListener {
    /**
     * Fixed per instance. An id with no case of its own takes the default branch of each method,
     * so onChanged, onClick and onEvent each treat unmatched ids in their own way.
     */
    public final byte classId;
    /**
     * Every branch dereferences this fragment and its view and view model fields without a null
     * check.
     */
    public final MainFragment fragment;

    public MainFragment$Callbacks(MainFragment mainFragment, byte classId) {
        this.classId = classId;
        this.fragment = mainFragment;
    }

    /**
     * The value's type depends on classId: Boolean for 1, HlMode for 4, Integer for 5,
     * ParSelection for 8 and ContSecSelection for the default branch, while 2 and 3 ignore it. A
     * value of another type fails at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        MainFragment mainFragment = this.fragment;
        switch (this.classId) {
            case 1: {
                // Same logic as MainFragment.checkContSecVisibility; keep both in step.
                boolean hasData = (Boolean) value;
                ContSecView contSecView = mainFragment.mContSecView;
                if (hasData) {
                    // The visible height is the user's saved maximum. It is cached on the view
                    // before any resize, so the cache is updated even when the height already
                    // matches.
                    int usersMaxSize = contSecView.getUsersMaxSize();
                    ViewGroup.LayoutParams params = contSecView.getLayoutParams();
                    contSecView.mUsersMaxSize = usersMaxSize;
                    if (params.height != usersMaxSize) {
                        params.height = usersMaxSize;
                        contSecView.setLayoutParams(params);
                        contSecView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ViewGroup.LayoutParams params = contSecView.getLayoutParams();
                    // An empty panel is shrunk to 1 px through its layout params rather than
                    // hidden. The layout request is skipped when it already has that height.
                    if (params.height != 1) {
                        params.height = 1;
                        contSecView.setLayoutParams(params);
                    }
                }
                return;
            }
            // Both note-type ids recompute which note types are loaded, and they ignore the
            // observed value.
            case 2:
                mainFragment.updateNoteTypesToLoad();
                return;
            case 3:
                mainFragment.updateNoteTypesToLoad();
                return;
            case 4: {
                HlMode hlMode = (HlMode) value;
                HighlightBtnAdapter adapter = mainFragment.mHighlightBtnView.getAdapter();
                if (hlMode != null) {
                    HlMode lastMode = adapter.mSelectedMode;
                    HlMode noneMode = HlMode.NONE;
                    int lastPos;
                    // NONE has no button, so no previous item is refreshed.
                    if (lastMode != noneMode) {
                        lastPos = adapter.getPos(lastMode);
                    } else {
                        lastPos = -1;
                    }
                    // The new mode is stored before both notifications, so any rebind that reads
                    // mSelectedMode already sees the new mode for the old and the new position.
                    adapter.mSelectedMode = hlMode;
                    if (lastPos != -1) {
                        adapter.notifyItemChanged(lastPos);
                    }
                    // Selecting NONE fades the button bar out instead of refreshing a button.
                    if (hlMode != noneMode) {
                        adapter.notifyItemChanged(adapter.getPos(hlMode));
                    } else {
                        Installation.fadeOutLayout(mainFragment.mHighlightBtnView);
                    }
                } else {
                    // A null mode is rejected here instead of being treated like NONE.
                    LocalDate$ThrowHelper.illegalState("Mode must not be null");
                }
                return;
            }
            case 5:
                // The Integer state goes straight to the highlight button view. A null value would
                // fail on unboxing.
                mainFragment.mHighlightBtnView.setState((Integer) value);
                return;
            case 8: {
                ParSelection parSelection = (ParSelection) value;
                ParSelection lastSelection = parSelection.mLastSelection;
                // -1 marks "no paragraph", both for the previous selection here and for
                // mSelParagraph below.
                int lastParagraph = lastSelection != null ? lastSelection.mSelParagraph : -1;
                ChpKeyIdent chapterIdent = parSelection.mSelChapter;
                // The previous paragraph is rebound with its id as payload. The floating action
                // buttons are removed.
                if (lastParagraph != -1) {
                    ContMainAdapter adapter = mainFragment.mContMainView.getAdapter();
                    ChpKeyIdent lastChapterIdent = lastSelection.mSelChapter;
                    ActivePublicationData pubData = adapter.mPubData;
                    if (pubData != null) {
                        // Only an index of 0 or more is notified. A chapter outside the current
                        // publication list, or a missing publication, sends no notification.
                        int chpIndex = pubData.indexOfChpKey(lastChapterIdent);
                        if (chpIndex >= 0) {
                            // The paragraph id goes as a payload, so RecyclerView treats this as a
                            // partial change of the chapter item rather than a full rebind.
                            adapter.notifyItemChanged(chpIndex, Integer.valueOf(lastParagraph));
                        }
                    }
                    MetadataRepo subAdapterActions = mainFragment.mSubAdapterActions;
                    SparseArray actionButtons = (SparseArray) subAdapterActions.mMetadataList;
                    // Each button view is removed from the coordinator before the map is cleared.
                    for (int i = 0; i < actionButtons.size(); i++) {
                        ((CoordinatorLayout) subAdapterActions.mEmojiCharArray).removeView((View) actionButtons.valueAt(i));
                    }
                    // Clearing the map also removes the ids as keys, so a later check for an
                    // existing button by id finds none and can add a new one.
                    actionButtons.clear();
                }
                int parId = parSelection.mSelParagraph;
                // When both the old and the new paragraph are set, the first block removes the
                // buttons and this one finds the map already empty.
                if (parId != -1) {
                    ContMainAdapter adapter = mainFragment.mContMainView.getAdapter();
                    ActivePublicationData pubData = adapter.mPubData;
                    if (pubData != null) {
                        int chpIndex = pubData.indexOfChpKey(chapterIdent);
                        if (chpIndex >= 0) {
                            adapter.notifyItemChanged(chpIndex, Integer.valueOf(parId));
                        }
                    }
                    MetadataRepo subAdapterActions = mainFragment.mSubAdapterActions;
                    SparseArray actionButtons = (SparseArray) subAdapterActions.mMetadataList;
                    for (int i = 0; i < actionButtons.size(); i++) {
                        ((CoordinatorLayout) subAdapterActions.mEmojiCharArray).removeView((View) actionButtons.valueAt(i));
                    }
                    actionButtons.clear();
                }
                ContSecViewModel contSecViewModel = mainFragment.mContSecViewModel;
                // unselect runs on every paragraph selection, even when chapter and paragraph are
                // unchanged and nothing below is rebuilt.
                contSecViewModel.unselect();
                // Without a selected paragraph the chapter is treated as null, so the secondary
                // content is emptied.
                if (parId == -1) {
                    chapterIdent = null;
                }
                BonusBlGenerator bonusBlGenerator = contSecViewModel.bonusBlGenerator;
                MetadataRepo regHelper = contSecViewModel.regHelper;
                // Example: in the same chapter, paragraph 3 then 5 gives isChapterIdentEqual true
                // but selectionChanged true, so only the bonus list is regenerated. The same
                // chapter and paragraph again give no work at all.
                boolean isChapterIdentEqual = ConfigUtils.isChapterIdentEqual(chapterIdent, contSecViewModel.chpIdent);
                boolean selectionChanged = !isChapterIdentEqual || parId != contSecViewModel.parId;
                if (selectionChanged) {
                    // Registrations and child items are cleared only when the selection changed,
                    // because only then are they built again below.
                    regHelper.clearBlRegistrations(null);
                    contSecViewModel.orderedBlItemList.removeChildsOf(null);
                    contSecViewModel.chpIdent = chapterIdent;
                    contSecViewModel.parId = parId;
                    // The decode target is updated even when the chapter is null and the paragraph
                    // -1, so it always holds the latest selection.
                    BlDecodeTarget blNtsConnector = contSecViewModel.blNtsConnector;
                    PositionedKeyValueListImpl connectors = (PositionedKeyValueListImpl) blNtsConnector.mCallback;
                    blNtsConnector.refBlKey = chapterIdent;
                    blNtsConnector.parId = parId;
                    // Connectors get the new paragraph only when both a chapter and a paragraph
                    // are set.
                    if (chapterIdent != null && parId != -1) {
                        // The keys are iterated in insert order through the map's unmodifiable
                        // key list.
                        List blKeys = connectors.keyList();
                        for (Object blKey : blKeys) {
                            BlItemNtsConnector connector = (BlItemNtsConnector) connectors.get(blKey);
                            connector.parId = parId;
                            // Every chain of each connector is moved to the new paragraph, not
                            // just the connector's own parId.
                            for (BlNtsConnectChain chain : connector.mConsumer.values()) {
                                chain.updatePar(parId);
                            }
                        }
                    }
                    // When the chapter changes, the updater and the generator are re-registered
                    // for the new chapter. When only the paragraph changes, the bonus list is just
                    // regenerated.
                    if (!isChapterIdentEqual) {
                        BonusNtUpdater bonusNtUpdater = contSecViewModel.bonusNtUpdater;
                        LibraryInfoCacheImpl lib = bonusNtUpdater.lib;
                        MetadataRepo ntsManager = bonusNtUpdater.ntsManager;
                        // Unregistering from the old chapter before registering the new one keeps
                        // each consumer registered for at most one chapter.
                        if (bonusNtUpdater.chpIdent != null) {
                            ntsManager.unregisterChpNtsConsumer(bonusNtUpdater.chpIdent, bonusNtUpdater);
                            bonusNtUpdater.ntsHandle = null;
                            MetadataRepo blRegistrations = lib.mBlRegistrations;
                            if (blRegistrations != null) {
                                blRegistrations.unregisterConsumer(bonusNtUpdater.chpIdent, bonusNtUpdater);
                            }
                            bonusNtUpdater.chpBlHandle = null;
                        }
                        // chpIdent is replaced even with null, so a later chapter change finds
                        // nothing to unregister and skips that step.
                        bonusNtUpdater.chpIdent = chapterIdent;
                        if (chapterIdent != null) {
                            // Both handles are set only for a non-null chapter. With a null
                            // chapter they stay as the unregister step left them.
                            bonusNtUpdater.chpBlHandle = lib.registerBlConsumer(chapterIdent, bonusNtUpdater);
                            bonusNtUpdater.ntsHandle = (AllNtsHandleImpl) ntsManager.registerChpNtsConsumer(bonusNtUpdater.chpIdent, bonusNtUpdater);
                        }
                        MetadataRepo generatorNtsManager = bonusBlGenerator.ntsManager;
                        LibraryInfoCacheImpl generatorLib = bonusBlGenerator.lib;
                        // The generator unregisters from the block registrations first and then
                        // from the notes manager, the reverse of the updater's order. Its handles
                        // are overwritten only when a new chapter is registered.
                        if (bonusBlGenerator.chpIdent != null) {
                            MetadataRepo blRegistrations = generatorLib.mBlRegistrations;
                            if (blRegistrations != null) {
                                blRegistrations.unregisterConsumer(bonusBlGenerator.chpIdent, bonusBlGenerator);
                            }
                            generatorNtsManager.unregisterChpNtsConsumer(bonusBlGenerator.chpIdent, bonusBlGenerator);
                        }
                        bonusBlGenerator.chpIdent = chapterIdent;
                        if (chapterIdent != null) {
                            bonusBlGenerator.blHandle = generatorLib.registerBlConsumer(chapterIdent, bonusBlGenerator);
                            bonusBlGenerator.ntsHandle = (AllNtsHandleImpl) generatorNtsManager.registerChpNtsConsumer(chapterIdent, bonusBlGenerator);
                            // parId is assigned before generateBonusBlList, so the list is built
                            // for the new paragraph and not the previous one.
                            bonusBlGenerator.parId = parId;
                            bonusBlGenerator.generateBonusBlList();
                        }
                    } else {
                        // Reads the paragraph back from the view model, where it was just stored,
                        // so it equals parId.
                        bonusBlGenerator.parId = contSecViewModel.parId;
                        bonusBlGenerator.generateBonusBlList();
                    }
                    if (chapterIdent != null) {
                        // Child items are inserted only for a real chapter. With a null chapter
                        // the lists stay as cleared above, which leaves the secondary content
                        // empty.
                        regHelper.insertChildBlsForPar(chapterIdent, parId, null);
                    }
                }
                return;
            }
            default: {
                ContSecSelection contSecSelection = (ContSecSelection) value;
                BlKey selectedBl = contSecSelection.mSelectedBl;
                long selectedItemId = contSecSelection.mSelectedItemId;
                int change = contSecSelection.mChange;
                ContSecView contSecView = mainFragment.mContSecView;
                // Change 1 expands and selects the item. Any other value deselects it.
                if (change == 1) {
                    ParagraphItemAdapter blAdapter = contSecView.getBlAdapter();
                    int startPos = ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(selectedBl);
                    // Takes the id of the item just after the start position.
                    long itemId = blAdapter.positionCtrl.getItemId(startPos + 1);
                    // The item id is narrowed to int, the same form that is used below as the key
                    // of the floating button map.
                    mainFragment.mContSecView.onChildListChanging(false, startPos, (int) itemId);
                    // Re-read after onChildListChanging instead of reusing startPos, so this
                    // lookup sees the positions as they are after that call.
                    int newStartPos = ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(selectedBl);
                    // The position is looked up again after the list change, and the innermost
                    // controller at that position is the one whose data connector is expanded.
                    HeadedPositionCtrl innerCtrl = (HeadedPositionCtrl) ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getMostInnerPosCtrl(newStartPos);
                    innerCtrl.dataConnector.setPresentationMode(ExpandableContent.MODE_ALL, null);
                    ChpKeyIdent mostChildIdent = innerCtrl.dataConnector.getIdent();
                    // The view model stores the item id read from the adapter, not the id carried
                    // in the selection value.
                    mainFragment.mContSecViewModel.setSelected(selectedBl, itemId);
                    ContSecActionToolBar actionToolBar = mainFragment.mContSecView.getMainToolBar();
                    ContSecMenuActionsAdapter actionsAdapter = (ContSecMenuActionsAdapter) actionToolBar.mActionBtnListView.getAdapter();
                    ChpKeyIdent lastActiveItem = actionsAdapter.mActiveItem;
                    actionsAdapter.activeBlKey = selectedBl;
                    actionsAdapter.mActiveItem = mostChildIdent;
                    // All five action items change together: they are inserted when items appear
                    // from nothing, changed when both old and new exist, and removed otherwise.
                    if (lastActiveItem == null) {
                        if (mostChildIdent != null) {
                            // Example: with no active item before and a new ident, items 0 to 4
                            // are inserted. With an old item and a null ident, the same five are
                            // removed.
                            actionsAdapter.notifyItemRangeInserted(0, 5);
                        } else {
                            actionsAdapter.notifyItemRangeRemoved(0, 5);
                        }
                    } else if (mostChildIdent != null) {
                        actionsAdapter.notifyItemRangeChanged(0, 5);
                    } else {
                        actionsAdapter.notifyItemRangeRemoved(0, 5);
                    }
                    // The collapsing part's params are changed in place so it fills its parent's
                    // height, and the toolbar is expanded with animation.
                    LinearLayout.LayoutParams toolBarParams = (AppBarLayout.LayoutParams) actionToolBar.mCollapsingToolbarLayout.getLayoutParams();
                    actionToolBar.mToolBar.setExpanded(true, true);
                    toolBarParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The button is looked up by the int form of the selection's item id. If no
                    // button exists for that id, the disable step is skipped.
                    View mainButton = (ItemFloatingButton) ((SparseArray) mainFragment.mSubAdapterActions.mMetadataList).get((int) selectedItemId);
                    if (mainButton != null) {
                        // The selected item's floating button is disabled while it is selected;
                        // deselecting enables it again.
                        mainButton.setEnabled(false);
                    }
                } else {
                    ParagraphItemAdapter blAdapter = contSecView.getBlAdapter();
                    // -1 means nothing was selected, so there is nothing to collapse or re-enable.
                    if (selectedItemId != -1L) {
                        int startPos = ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(selectedBl);
                        // -1 means the key is not in the list. The collapse is then skipped, but
                        // the button below is still re-enabled.
                        if (startPos != -1) {
                            int innerStartPos = ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getStartPosForBlKey(selectedBl);
                            HeadedPositionCtrl innerCtrl = (HeadedPositionCtrl) ((BlAdapterPositionCtrl) blAdapter.positionCtrl).getMostInnerPosCtrl(innerStartPos);
                            // Collapse comes before onChildListChanging, the reverse of the select
                            // path, where the list change comes before expansion.
                            innerCtrl.dataConnector.setPresentationMode(ExpandableContent.COLLAPSE, null);
                            mainFragment.mContSecView.onChildListChanging(false, startPos, (int) selectedItemId);
                        }
                        View mainButton = (ItemFloatingButton) ((SparseArray) mainFragment.mSubAdapterActions.mMetadataList).get((int) selectedItemId);
                        if (mainButton != null) {
                            mainButton.setEnabled(true);
                        }
                    }
                    // The toolbar disable check runs on every deselect, including one where
                    // nothing was selected.
                    mainFragment.mContSecView.checkDisableToolBar();
                    ContSecMenuActionsAdapter actionsAdapter = (ContSecMenuActionsAdapter) mainFragment.mContSecView.getMainToolBar().mActionBtnListView.getAdapter();
                    actionsAdapter.activeBlKey = null;
                    // Removal is notified only when an item was active, so the five items are
                    // never reported as removed twice.
                    if (actionsAdapter.mActiveItem != null) {
                        actionsAdapter.mActiveItem = null;
                        actionsAdapter.notifyItemRangeRemoved(0, 5);
                    }
                    mainFragment.mContSecView.checkDisableToolBar();
                }
                return;
            }
        }
    }

    /**
     * Id 0 opens the clicked image full screen. Any other id dismisses the full-screen dialog and
     * ignores both arguments.
     */
    @Override
    public final void onClick(ContImageInfo imgInfo, View image) {
        MainFragment mainFragment = this.fragment;
        switch (this.classId) {
            case 0:
                mainFragment.showFullScreenImage(imgInfo, image, null);
                return;
            default:
                mainFragment.mFullScreenDialog.dismiss();
                return;
        }
    }

    /**
     * A true result means the event was consumed. Id 9 asks the fragment handler first, id 10 asks
     * the secondary view model first for its own event types, and the default branch handles note
     * selection and always ends at the fragment view model.
     */
    @Override
    public final boolean onEvent(ContEvent contEvent) {
        MainFragment mainFragment = this.fragment;
        switch (this.classId) {
            case 9: {
                // The fragment handler gets the event first. Unhandled events go to the main view
                // model.
                if (mainFragment.mFragmentEventHandler.onEvent(contEvent)) {
                    return true;
                }
                MainFragmentViewModel mainFragmentViewModel = mainFragment.fragmentViewModel;
                // A missing fragment view model or main view model counts as not handled and
                // returns false.
                ContMainViewModel contMainViewModel = mainFragmentViewModel != null ? mainFragmentViewModel.contMainViewModel : null;
                return contMainViewModel != null && contMainViewModel.onEvent(contEvent);
            }
            case 10:
                // Only these event types go to the secondary view model. Anything it does not
                // handle falls through to the fragment handler.
                return ((contEvent instanceof BlAdapterEvent) || (contEvent instanceof BlAdapterEvent$BlParagraphClickEvent)
                        || (contEvent instanceof BlClickEvent) || (contEvent instanceof ContSecActionEvent))
                        && mainFragment.mContSecViewModel.onEvent(contEvent)
                        || mainFragment.mFragmentEventHandler.onEvent(contEvent);
            default: {
                // Unlike id 9, this branch reads fragmentViewModel without a null check.
                NotesViewModel notesViewModel = mainFragment.fragmentViewModel.mNotesViewModel;
                // Events that are not select requests skip the button placement and selection
                // steps and go straight to the final call, unless the clear-selection case
                // consumes them.
                boolean isSelectRequest = contEvent instanceof ContEvent$NoteSelectRequest;
                // A click with no note while a note is selected clears the selection and stops
                // highlight mode. The event is consumed.
                if ((isSelectRequest || contEvent instanceof BlAdapterEvent$BlNoteClickEvent)
                        && ((ContEvent$NoteSelectRequest) contEvent).clickedNt == null) {
                    UserNoteSelection currentSelection = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                    if (currentSelection != null && currentSelection.selectedNt != null) {
                        // The value is read again so it can be passed as the previous selection.
                        // Its note path is kept, so the cleared selection still refers to the same
                        // place.
                        UserNoteSelection lastSelection = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                        notesViewModel.mNoteSelectionLiveData.setValue(new UserNoteSelection(null, null,
                                lastSelection != null ? lastSelection.notePath : null, false, lastSelection));
                        notesViewModel.mHlModeCtrl.stopHighLightMode();
                        return true;
                    }
                }
                if (isSelectRequest) {
                    ContEvent$NoteSelectRequest request = (ContEvent$NoteSelectRequest) contEvent;
                    // Only clicks outside the note text move the add-note button.
                    if (!request.isTextClicked) {
                        ComplexColorCompat noteDialog = mainFragment.mNoteDialog;
                        if (noteDialog != null) {
                            // place the add-note button next to the clicked view, inside its parent
                            Rect visibleRect = request.viewGlobalVisibleRect;
                            View addButton = (UserNoteDialog$AddNoteButton) noteDialog.mShader;
                            int buttonSize = noteDialog.mColor;
                            Point point = new Point();
                            // Without a visible rect the point stays at (0, 0), which puts the
                            // button at the parent's top-left corner.
                            if (visibleRect != null) {
                                int[] parentPos = new int[2];
                                View parent = (View) addButton.getParent();
                                parent.getLocationInWindow(parentPos);
                                // Example: right 500, top 400, button size 40 and parent at (0,
                                // 100) give x 460 and y 400 - 80 - 100 = 220, two button sizes
                                // above the clicked rect.
                                point.x = visibleRect.right - buttonSize - parentPos[0];
                                point.y = visibleRect.top - (buttonSize << 1) - parentPos[1];
                                // With no room above, the button goes below the clicked rect.
                                if (point.y < 0) {
                                    point.y = visibleRect.bottom - parentPos[1];
                                }
                                // If it would then overflow the bottom, it moves beside the rect's
                                // left edge; when that also lacks room, it goes to the parent's
                                // bottom-right corner.
                                if (point.y + buttonSize > parent.getHeight()) {
                                    // Example: parent width 1000, button size 40 and x 460 give
                                    // 960 > 500, so x becomes the rect's left plus 40 and y
                                    // becomes the rect's top in parent coordinates.
                                    if (parent.getWidth() - buttonSize > point.x + buttonSize) {
                                        point.x = visibleRect.left + buttonSize;
                                        point.y = visibleRect.top - parentPos[1];
                                    } else {
                                        point.x = parent.getWidth() - buttonSize;
                                        point.y = parent.getHeight() - buttonSize;
                                    }
                                }
                            }
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
                            // The placement is applied through the left and top margins, and the
                            // right and bottom margins are set to zero.
                            marginLayoutParams.setMargins(point.x, point.y, 0, 0);
                            addButton.setLayoutParams(marginLayoutParams);
                        }
                    }
                }
                HighlightBtnViewModel hlModeCtrl = notesViewModel.mHlModeCtrl;
                MenuHostHelper highlightStyles = hlModeCtrl.mHighlightStyles;
                LiveData highlightMode = hlModeCtrl.mHighlightMode;
                if (isSelectRequest) {
                    ContEvent$NoteSelectRequest request = (ContEvent$NoteSelectRequest) contEvent;
                    UserNote userNote = request.mNote;
                    NtInfo clickedNt = request.clickedNt;
                    if (clickedNt != null) {
                        UserNoteSelection currentSelection = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                        TypeNtPath notePath = request.notePath;
                        // A new selection is published only when the note or its path differs from
                        // the current one.
                        if (!clickedNt.equals(currentSelection.selectedNt) || !notePath.equals(currentSelection.notePath)) {
                            boolean startHighlight;
                            if (userNote instanceof UserNoteTextHighlight) {
                                UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
                                // A user click always starts highlighting. Other requests start it
                                // only when the active mode equals the note's style.
                                if (!request.byUser) {
                                    HlMode activeMode = (HlMode) highlightMode.getValue();
                                    // NONE and UNSET both mean that no highlight mode is active,
                                    // so a request not made by the user never starts one then.
                                    if (activeMode == HlMode.NONE || activeMode == HlMode.UNSET) {
                                        startHighlight = false;
                                    } else {
                                        UserNoteListType ntType = ((NtInfoImpl) clickedNt).ntType;
                                        // The active mode is compared by identity with the style
                                        // looked up for the note's style id and the clicked note's
                                        // list type.
                                        startHighlight = highlightMode.getValue() == highlightStyles.get(highlight.mStyleId, ntType);
                                    }
                                } else {
                                    startHighlight = true;
                                }
                            } else {
                                startHighlight = false;
                            }
                            // The new selection records the current value as its predecessor
                            // before it replaces it in the LiveData.
                            UserNoteSelection newSelection = new UserNoteSelection(request.clickedNt, userNote, notePath,
                                    request.isTextClicked, (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue());
                            notesViewModel.mNoteSelectionLiveData.setValue(newSelection);
                            if (startHighlight) {
                                int editMode = newSelection.editMode;
                                // Highlight mode starts only in edit modes 2 and 3.
                                if (editMode == 2 || editMode == 3) {
                                    UserNoteListType ntType = notePath.chpAndTypeKey.ntType;
                                    // The started mode uses the list type from the request's note
                                    // path, while the comparison above used the type of the
                                    // clicked note.
                                    hlModeCtrl.startHighLightMode(highlightStyles.get(((UserNoteTextHighlight) userNote).mStyleId, ntType));
                                }
                            }
                        }
                    }
                    // A text click republishes the current selection with the text flag set. The
                    // current selection becomes its previous one.
                    if (request.isTextClicked) {
                        // This is read after the possible update above, so when a new selection
                        // was just set, that new selection is the one republished with the text
                        // flag.
                        UserNoteSelection currentSelection = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                        notesViewModel.mNoteSelectionLiveData.setValue(new UserNoteSelection(currentSelection.selectedNt,
                                currentSelection.mActiveNote, currentSelection.notePath, true, currentSelection));
                    }
                }
                // Every event ends at the fragment view model, whose result is returned.
                return mainFragment.fragmentViewModel.onEvent(contEvent);
            }
        }
    }
}
