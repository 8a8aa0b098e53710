/*
 * Dispatches callbacks for MainFragment through one class whose integer classId picks the
 * behaviour. As a LiveData Observer, onChanged does one of the following: resizes the secondary
 * content view (1), recomputes note types (2, 3), syncs the highlight buttons (4, 5), rebinds the
 * secondary view model to a new paragraph selection (8), or applies a Bl item selection change
 * (any other id). As an image click listener, id 0 opens the full-screen image and any other id
 * dismisses that dialog. As a content event listener, ids 9 and 10 route events between the
 * fragment handler and view models, and other ids handle note clicks and placement of the add-note
 * button. All state lives in the fragment and its view models; the listener holds only the
 * fragment and the id.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Preconditions;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;
import com.selravel.jwhelper.merged.ZipUtil;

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
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnAdapter;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.ui.main.sec.BlAdapterEvent;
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

import org.apache.commons.collections4.Unmodifiable;
import org.apache.commons.collections4.list.UnmodifiableList;

public final class MainFragmentListener implements Observer, ContImageAdapter.ImageClickListener, ContAdapterEventListener {
    /**
     * Fixed at construction. Each of onChanged, onClick and onEvent switches on it, so an id not
     * named in a switch falls to that switch's default branch.
     */
    public final int classId; // selects which listener behaviour this instance provides
    /**
     * The branches dereference its view and view model fields directly, so these must be set when
     * a callback arrives.
     */
    public final MainFragment mainFragment;

    public MainFragmentListener(MainFragment mainFragment, int classId) {
        this.classId = classId;
        this.mainFragment = mainFragment;
    }

    /**
     * Casts obj to the type the classId expects, so a value of another type throws
     * ClassCastException: case 1 takes a Boolean, 4 an HlMode, 5 an Integer, 8 a ParSelection and
     * the default a ContSecSelection.
     */
    @Override
    public void onChanged(Object obj) {
        switch (classId) {
            // Showing sets the height to the user's max size. Hiding collapses the view to a
            // height of 1 instead of changing its visibility.
            case 1: {
                boolean show = (boolean) obj;
                ContSecView contSecView = mainFragment.mContSecView;
                if (show) {
                    // mUsersMaxSize is refreshed from getUsersMaxSize on every show, even when the
                    // height already matches.
                    int maxSize = contSecView.getUsersMaxSize();
                    ViewGroup.LayoutParams layoutParams = contSecView.getLayoutParams();
                    contSecView.mUsersMaxSize = maxSize;
                    // Layout params are only reapplied when the height differs, so repeated true
                    // values cause no extra layout request; visibility is set only together with
                    // such a height change.
                    if (layoutParams.height != maxSize) {
                        layoutParams.height = maxSize;
                        contSecView.setLayoutParams(layoutParams);
                        contSecView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = contSecView.getLayoutParams();
                    // Compared against 1 so a view that is already collapsed triggers no new
                    // layout request.
                    if (layoutParams.height != 1) {
                        layoutParams.height = 1;
                        contSecView.setLayoutParams(layoutParams);
                    }
                }
                break;
            }
            case 2:
                Boolean tagBonus = (Boolean) obj;
                // The Boolean value itself is not read; only the change notification matters, and
                // it leads to the same recomputation as a change in loaded chapters.
                mainFragment.updateNoteTypesToLoad();
                break;
            case 3: {
                List<?> chpLoaded = (List<?>) obj;
                mainFragment.updateNoteTypesToLoad();
                break;
            }
            case 4:  {
                HlMode mode = (HlMode) obj;
                HighlightBtnAdapter adapter = mainFragment.mHighlightBtnView.getAdapter();
                // A null mode is rejected with IllegalArgumentException; otherwise the previously
                // selected button and the new one are each redrawn.
                if (mode != null) {
                    HlMode selectedMode = adapter.mSelectedMode;
                    int pos;
                    // pos stays -1 when the old mode is NONE, because NONE has no button position
                    // to refresh. Example: switching from mode A to NONE refreshes only A's
                    // position, looks up no new position, and then fades the view out.
                    if (selectedMode != HlMode.NONE) {
                        pos = adapter.getPos(selectedMode);
                    } else {
                        pos = -1;
                    }
                    // The new mode is stored before notifying, so the rebinds of both positions
                    // read the updated selection.
                    adapter.mSelectedMode = mode;
                    if (pos != -1) {
                        adapter.notifyItemChanged(pos);
                    }
                    if (mode != HlMode.NONE) {
                        adapter.notifyItemChanged(adapter.getPos(mode));
                    }
                    if (mode == HlMode.NONE) {
                        Preconditions.fadeOutLayout(mainFragment.mHighlightBtnView);
                    }
                } else {
                    throw new IllegalArgumentException("Mode must not be null");
                }
                break;
            }
            case 5: {
                Integer state = (Integer) obj;
                mainFragment.mHighlightBtnView.setState(state);
                break;
            }
            case 8: {
                // Refreshes the old and new paragraph rows in the main list and removes the
                // floating item buttons. It then rebinds the secondary view model, its connectors
                // and its bonus consumers to the new chapter and paragraph.
                ParSelection selection = (ParSelection) obj;
                ContMainAdapter contMainAdapter;
                MetadataRepo subAdapterActions;
                SparseArray<?> buttons;

                // -1 means there was no previous paragraph, either because mLastSelection is null
                // or because it recorded -1.
                int selParOld = selection.mLastSelection != null ? selection.mLastSelection.mSelParagraph : -1;

                ChpKeyIdent selChapter = selection.mSelChapter;

                if (selParOld != -1) {
                    // unselect old paragraph
                    contMainAdapter = mainFragment.mContMainView.getAdapter();
                    ActivePublicationData pubData = contMainAdapter.mPubData;
                    if (pubData != null) {
                        int chpIndex = pubData.indexOfChpKey(selection.mLastSelection.mSelChapter);
                        if (chpIndex >= 0) {
                            // Passes the paragraph index as payload for a partial rebind of the
                            // chapter row at chpIndex; a chapter not found in the loaded
                            // publication data is skipped.
                            contMainAdapter.notifyItemChanged(chpIndex, selParOld);
                        }
                    }
                    // Each floating button kept in the sparse array is detached from its
                    // CoordinatorLayout and the array is emptied, so no button of the old
                    // paragraph stays on screen.
                    subAdapterActions = mainFragment.mSubAdapterActions;
                    buttons = (SparseArray<?>) subAdapterActions.mMetadataList;
                    for (int i = 0; i < buttons.size(); i++) {
                        ((CoordinatorLayout) subAdapterActions.mEmojiCharArray).removeView((View) buttons.valueAt(i));
                    }
                    buttons.clear();
                }
                int selParNew = selection.mSelParagraph;
                // The same row refresh and button removal run for the new paragraph; when both old
                // and new are set, the second removal pass finds an already empty array.
                if (selParNew != -1) {
                    // update newly selected paragraph
                    contMainAdapter = mainFragment.mContMainView.getAdapter();
                    ActivePublicationData pubData = contMainAdapter.mPubData;
                    if (pubData != null) {
                        int chpIndex = pubData.indexOfChpKey(selChapter);
                        if (chpIndex >= 0) {
                            contMainAdapter.notifyItemChanged(chpIndex, selParNew);
                        }
                    }
                    subAdapterActions = mainFragment.mSubAdapterActions;
                    buttons = (SparseArray<?>) subAdapterActions.mMetadataList;
                    for (int i = 0; i < buttons.size(); i++) {
                        ((CoordinatorLayout) subAdapterActions.mEmojiCharArray).removeView((View) buttons.valueAt(i));
                    }
                    buttons.clear();
                }

                ContSecViewModel secViewModel = mainFragment.mContSecViewModel;
                // Any Bl item selection in the secondary view is dropped before the view model is
                // rebound.
                secViewModel.unselect();

                // Without a paragraph the chapter counts as unselected too, so a cleared selection
                // unregisters the bonus consumers below.
                if (selParNew == -1) {
                    selChapter = null;
                }
                BonusBlGenerator bonusBlGenerator = secViewModel.bonusBlGenerator;
                MetadataRepo regHelper = secViewModel.regHelper;

                // A chapter change implies a paragraph change. Example: same chapter, paragraph 3
                // to 5 gives newChpSel false and newParSel true, so only the connectors and the
                // bonus list are updated. Chapter A to B gives both true, and the bonus consumers
                // are re-registered on B.
                boolean newChpSel = !ZipUtil.isChapterIdentEqual(selChapter, secViewModel.chpIdent);
                boolean newParSel = newChpSel || (selParNew != secViewModel.parId);
                if (newChpSel || newParSel) {
                    // Registrations and child items are cleared only on a change, because only
                    // then are they built again below.
                    regHelper.clearBlRegistrations(null);
                    secViewModel.orderedBlItemList.removeChildsOf(null);
                    // Stored before the consumers are updated; the paragraph-only branch below
                    // reads parId back from here.
                    secViewModel.chpIdent = selChapter;
                    secViewModel.parId = selParNew;
                    if (newParSel) {
                        BlDecodeTarget blNtsConnector = secViewModel.blNtsConnector;
                        // The connector's callback holds one BlItemNtsConnector per BlKey, kept in
                        // insertOrder.
                        PositionedKeyValueListImpl connectors = (PositionedKeyValueListImpl) blNtsConnector.mCallback;
                        blNtsConnector.refBlKey = selChapter;
                        blNtsConnector.parId = selParNew;
                        // Per-item connectors are only given the new paragraph when both a chapter
                        // and a paragraph are set; on a cleared selection only the top connector
                        // records null and -1.
                        if (selChapter != null && selParNew != -1) {
                            List<BlKey> insertOrder = connectors.insertOrder;
                            // insertOrder is wrapped in an UnmodifiableList unless it already
                            // implements Unmodifiable, so the loop reads it through a read-only
                            // view.
                            for (BlKey key : insertOrder instanceof Unmodifiable
                                    ? insertOrder : new UnmodifiableList<>(insertOrder)) {
                                BlItemNtsConnector connector = (BlItemNtsConnector) connectors.map.get(key);
                                connector.parId = selParNew;
                                // Each chain of the connector is moved to the new paragraph as
                                // well.
                                for (BlNtsConnectChain chain : (Collection<BlNtsConnectChain>) connector.mConsumer.values()) {
                                    chain.updatePar(selParNew);
                                }
                            }
                        }
                    }
                    if (newChpSel) {
                        // If the bonus note updater had a chapter, its note and Bl consumers for
                        // that chapter are unregistered and their handles nulled. Both are then
                        // registered again for the new chapter; with no new chapter it stays
                        // unregistered.
                        BonusNtUpdater bonusNtUpdater = secViewModel.bonusNtUpdater;
                        LibraryInfoCacheImpl lib = bonusNtUpdater.lib;
                        MetadataRepo ntsManager = bonusNtUpdater.ntsManager;
                        if (bonusNtUpdater.chpIdent != null) {
                            ntsManager.unregisterChpNtsConsumer(bonusNtUpdater.chpIdent, bonusNtUpdater);
                            bonusNtUpdater.ntsHandle = null;
                            MetadataRepo blRegistrations = lib.mBlRegistrations;
                            // mBlRegistrations may be null, in which case only the note
                            // registration is removed.
                            if (blRegistrations != null) {
                                blRegistrations.unregisterConsumer(bonusNtUpdater.chpIdent, bonusNtUpdater);
                            }
                            bonusNtUpdater.chpBlHandle = null;
                        }
                        bonusNtUpdater.chpIdent = selChapter;
                        if (selChapter != null) {
                            bonusNtUpdater.chpBlHandle = lib.registerBlConsumer(selChapter, bonusNtUpdater);
                            bonusNtUpdater.ntsHandle = (AllNtsHandleImpl) ntsManager.registerChpNtsConsumer(bonusNtUpdater.chpIdent,
                                    bonusNtUpdater);
                        }

                        // The bonus Bl generator follows the same unregister-then-register order.
                        // Unlike the updater, it also rebuilds its list, and only when a chapter
                        // is selected.
                        MetadataRepo generatorNtsManager = bonusBlGenerator.ntsManager;
                        LibraryInfoCacheImpl generatorLib = bonusBlGenerator.lib;
                        if (bonusBlGenerator.chpIdent != null) {
                            MetadataRepo blRegistrations = generatorLib.mBlRegistrations;
                            if (blRegistrations != null) {
                                blRegistrations.unregisterConsumer(bonusBlGenerator.chpIdent, bonusBlGenerator);
                            }
                            generatorNtsManager.unregisterChpNtsConsumer(bonusBlGenerator.chpIdent, bonusBlGenerator);
                        }
                        bonusBlGenerator.chpIdent = selChapter;
                        if (selChapter != null) {
                            bonusBlGenerator.blHandle = generatorLib.registerBlConsumer(selChapter, bonusBlGenerator);
                            bonusBlGenerator.ntsHandle = (AllNtsHandleImpl) generatorNtsManager.registerChpNtsConsumer(selChapter,
                                    bonusBlGenerator);
                            // parId is set before generateBonusBlList, so the list is built for
                            // the selected paragraph.
                            bonusBlGenerator.parId = selParNew;
                            bonusBlGenerator.generateBonusBlList();
                        }
                    } else {
                        // Same chapter, new paragraph: the consumers stay registered and only the
                        // bonus list is rebuilt for the new paragraph.
                        bonusBlGenerator.parId = secViewModel.parId;
                        bonusBlGenerator.generateBonusBlList();
                    }
                    if (selChapter != null) {
                        // Child Bl items are inserted last, after the registrations and children
                        // were cleared above, so the list holds only the new paragraph's children.
                        regHelper.insertChildBlsForPar(selChapter, selParNew, null);
                    }
                }
                break;
            }
            default: {
                // With mChange 1 the item is selected and expanded and the menu is shown; with any
                // other value the item is collapsed and the menu cleared.
                ContSecSelection bl = (ContSecSelection) obj;

                BlKey blKey = bl.mSelectedBl;
                long itemId = bl.mSelectedItemId;
                // The item id also serves as the key into the floating button array, narrowed to
                // int; -1 means no item.
                int itemPos = (int) itemId;
                ContSecView contSecView = mainFragment.mContSecView;

                if (bl.mChange == 1) {
                    // update view
                    ParagraphItemAdapter adapter = contSecView.getBlAdapter();
                    int pos = ((BlAdapterPositionCtrl) adapter.positionCtrl).getStartPosForBlKey(blKey);
                    mainFragment.mContSecView.onChildListChanging(false, pos, itemPos);

                    // The start position is read again after onChildListChanging, so the inner
                    // control is taken from the list as it stands after that call.
                    pos = ((BlAdapterPositionCtrl) adapter.positionCtrl).getStartPosForBlKey(blKey);

                    HeadedPositionCtrl innerPosCtrl = (HeadedPositionCtrl) ((BlAdapterPositionCtrl) adapter.positionCtrl)
                            .getMostInnerPosCtrl(pos);
                    // The innermost controller at that position expands its data to MODE_ALL, and
                    // its chapter ident decides the menu state.
                    innerPosCtrl.dataConnector.setPresentationMode(ExpandableContent.MODE_ALL, null);

                    ChpKeyIdent ntChapter = innerPosCtrl.dataConnector.getIdent();
                    mainFragment.mContSecViewModel.setSelected(blKey, itemId);

                    // update menu and toolbar
                    ContSecActionToolBar contSecActionToolBar = mainFragment.mContSecView.getMainToolBar();
                    ContSecMenuActionsAdapter adapterMenu = (ContSecMenuActionsAdapter) contSecActionToolBar.mActionBtnListView.getAdapter();
                    ChpKeyIdent oldIdent = adapterMenu.mActiveItem;
                    adapterMenu.activeBlKey = blKey;
                    adapterMenu.mActiveItem = ntChapter;
                    // The first five menu actions are inserted when a chapter becomes active after
                    // none, rebound when one chapter replaces another, and removed in the
                    // remaining cases.
                    if (oldIdent == null && ntChapter != null) {
                        adapterMenu.notifyItemRangeInserted(0, 5);
                    } else if (oldIdent != null && ntChapter != null) {
                        adapterMenu.notifyItemRangeChanged(0, 5);
                    } else {
                        adapterMenu.notifyItemRangeRemoved(0, 5);
                    }

                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) contSecActionToolBar.mCollapsingToolbarLayout.getLayoutParams();
                    // The toolbar is expanded with animation, and the collapsing layout's height
                    // is set to MATCH_PARENT.
                    contSecActionToolBar.mToolBar.setExpanded(true, true);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    ItemActionButtons.ItemFloatingButton btnbtn = (ItemActionButtons.ItemFloatingButton)
                            ((SparseArray<?>) mainFragment.mSubAdapterActions.mMetadataList).get(itemPos);
                    // The selected item's floating button is disabled while the item is selected;
                    // the array may hold no button for that position.
                    if (btnbtn != null) {
                        btnbtn.setEnabled(false);
                    }
                } else {
                    ParagraphItemAdapter adapter = contSecView.getBlAdapter();
                    // itemId -1 means no item was selected, so there is nothing to collapse or
                    // re-enable.
                    if (itemId != -1L) {
                        int pos = ((BlAdapterPositionCtrl) adapter.positionCtrl).getStartPosForBlKey(blKey);
                        if (pos != -1) {
                            int innerPos = ((BlAdapterPositionCtrl) adapter.positionCtrl).getStartPosForBlKey(blKey);
                            HeadedPositionCtrl innerPosCtrl = (HeadedPositionCtrl) ((BlAdapterPositionCtrl) adapter.positionCtrl)
                                    .getMostInnerPosCtrl(innerPos);
                            // Collapses the item's content, mirroring the MODE_ALL expansion done
                            // on selection.
                            innerPosCtrl.dataConnector.setPresentationMode(ExpandableContent.COLLAPSE, null);
                            innerPosCtrl.dataConnector.getIdent();
                            mainFragment.mContSecView.onChildListChanging(false, pos, itemPos);
                        }
                        ItemActionButtons.ItemFloatingButton btn = (ItemActionButtons.ItemFloatingButton)
                                ((SparseArray<?>) mainFragment.mSubAdapterActions.mMetadataList).get(itemPos);
                        if (btn != null) {
                            btn.setEnabled(true);
                        }
                    }
                    mainFragment.mContSecView.checkDisableToolBar();
                    ContSecMenuActionsAdapter adapterMenu = (ContSecMenuActionsAdapter) mainFragment.mContSecView.getMainToolBar().mActionBtnListView.getAdapter();
                    adapterMenu.activeBlKey = null;
                    // The remove notification fires only if a chapter was active, so a repeated
                    // deselection leaves the menu unchanged.
                    if (adapterMenu.mActiveItem != null) {
                        adapterMenu.mActiveItem = null;
                        adapterMenu.notifyItemRangeRemoved(0, 5);
                    }
                    mainFragment.mContSecView.checkDisableToolBar();
                }
                break;
            }
        }
    }

    /**
     * Id 0 opens the clicked image full screen and passes the clicked view along; every other id
     * treats a click as closing the full-screen dialog.
     */
    @Override
    public void onClick(ContImageInfo imageInfo, View animatedView) {
        switch (classId) {
            case 0:
                mainFragment.showFullScreenImage(imageInfo, animatedView, null);
                break;
            default:
                mainFragment.mFullScreenDialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onEvent(ContEvent event) {
        switch (classId) {
            case 9: {
                // Id 9 gives the fragment's handler the first chance, then the main content view
                // model; without a fragment view model the event counts as not consumed.
                if (mainFragment.mFragmentEventHandler.onEvent(event)) {
                    return true;
                }
                ContMainViewModel contMainViewModel = null;
                if (mainFragment.fragmentViewModel != null) {
                    contMainViewModel = mainFragment.fragmentViewModel.contMainViewModel;
                }
                return contMainViewModel != null && contMainViewModel.onEvent(event);
            }
            case 10: {
                // Id 10 first offers only secondary-view event types to the secondary view model;
                // anything else, or anything it declines, goes to the fragment handler.
                if (event instanceof BlAdapterEvent || event instanceof BlAdapterEvent.BlParagraphClickEvent
                    || event instanceof BlClickEvent || event instanceof ContSecActionEvent) {
                    if (mainFragment.mContSecViewModel.onEvent(event)) {
                        return true;
                    }
                }
                return mainFragment.mFragmentEventHandler.onEvent(event);
            }
            default: {
                // The default id handles note events. A click with no note clears the active note,
                // a click outside text moves the add-note button next to the clicked paragraph,
                // and a click on a highlight note selects it; the event is then passed on to the
                // fragment view model.
                NotesViewModel notesViewModel = mainFragment.fragmentViewModel.mNotesViewModel;
                if ((event instanceof ContEvent.NoteClickEvent || event instanceof BlAdapterEvent.BlNoteClickEvent)
                        && ((ContEvent.NoteClickEvent) event).mNote == null) {
                    // clear selection
                    UserNoteSelection sel = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                    // Only an existing active note is cleared. The new selection keeps the note
                    // path and links the old one, highlight mode is stopped, and the event is
                    // consumed without reaching the fragment view model.
                    if (sel != null && sel.mActiveNote != null) {
                        notesViewModel.mNoteSelectionLiveData.setValue(
                                new UserNoteSelection(null, sel.notePath, false, sel));
                        if (notesViewModel.mHlModeCtrl != null) {
                            notesViewModel.mHlModeCtrl.markerTouchStop();
                            notesViewModel.mHlModeCtrl.stopHighLightMode();
                        }
                        return true;
                    }
                }
                if ((event instanceof ContEvent.NoteClickEvent)) { // place note add button somewhere to clicked paragraph
                    ContEvent.NoteClickEvent clickEvent = (ContEvent.NoteClickEvent) event;
                    if (!clickEvent.mTextClicked && mainFragment.mNoteDialog != null) {
                        View view = clickEvent.mClickedView;
                        // The dialog's mColor value is used as the button size for every offset
                        // below.
                        int btnSize = mainFragment.mNoteDialog.mColor;
                        // Without a clicked view, the button gets margins of 0,0, the top-left of
                        // its parent.
                        int[] positions = new int[] {0, 0};
                        if (view != null) {
                            int parentPosition[] = new int[2];
                            UserNoteDialog.AddNoteButton addNoteBtn = (UserNoteDialog.AddNoteButton) mainFragment.mNoteDialog.mShader;
                            View parentView = (View) addNoteBtn.getParent();
                            parentView.getLocationInWindow(parentPosition);

                            // Walks up from the clicked view to its ParagraphView ancestor; if
                            // none is found, the margins stay 0,0.
                            while (view != null && !(view instanceof ParagraphView)) {
                                view = (View) view.getParent();
                            }
                            if (view != null) {
                                view.getLocationInWindow(positions);
                                final Rect rect = new Rect();
                                view.getGlobalVisibleRect(rect);
                                int screenHeight = rect.top;
                                int widthK = rect.right - rect.left;
                                int heightK = rect.bottom - rect.top;
                                // Window coordinates become margins inside the button's parent.
                                // Example: a paragraph at x 100 with width 500, a button size of
                                // 40 and the parent at x 0 give a left margin of 560. A paragraph
                                // top of 300 with the parent top at 100 gives a top margin of 300
                                // - 80 - 100 = 120.
                                positions[0] = (positions[0] + widthK) - btnSize - parentPosition[0];
                                positions[1] = (positions[1] - (btnSize * 2)) - parentPosition[1];
                                // If the button would sit above the parent, it is placed below the
                                // paragraph instead, at the visible rect's top plus its height,
                                // which is its bottom.
                                if (positions[1] < 0) {
                                    positions[1] = (screenHeight + heightK) - parentPosition[1];
                                }
                                // If it would overflow the parent's bottom, it moves one button
                                // size right, level with the paragraph's top, when that still
                                // fits; otherwise it goes to the parent's bottom-right corner.
                                if (positions[1] + btnSize > parentView.getHeight()) {
                                    if (parentView.getWidth() - btnSize > positions[0] + btnSize) {
                                        positions[0] = positions[0] + btnSize;
                                        positions[1] = screenHeight - parentPosition[1];
                                    } else {
                                        positions[0] = parentView.getWidth() - btnSize;
                                        positions[1] = parentView.getHeight() - btnSize;
                                    }
                                }
                            }
                        }
                        View noteBtn = (UserNoteDialog.AddNoteButton) mainFragment.mNoteDialog.mShader;
                        ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) noteBtn.getLayoutParams();
                        btnParams.setMargins(positions[0], positions[1], 0, 0);
                        noteBtn.setLayoutParams(btnParams);
                    }
                }

                // Read after the clear branch above, which returns early whenever it changed the
                // selection.
                UserNoteSelection sel = (UserNoteSelection) notesViewModel.mNoteSelectionLiveData.getValue();
                if (event instanceof ContEvent.NoteClickEvent) { // note clicked
                    ContEvent.NoteClickEvent clickEvent = (ContEvent.NoteClickEvent) event;
                    boolean clickToText = clickEvent.mTextClicked;
                    UserNote note = clickEvent.mNote;
                    if (note instanceof UserNoteTextHighlight) {
                        // A highlight note becomes the active selection only if it differs from
                        // the current one. Edit modes 2 and 3 also start highlight mode with the
                        // note's style, looked up by note type and style id.
                        if (sel == null || sel.mActiveNote != note) {
                            TypeNtPath notePath = clickEvent.notePath;
                            HighlightBtnViewModel modeCrtl = notesViewModel.mHlModeCtrl;
                            notesViewModel.mNoteSelectionLiveData.setValue(sel = new UserNoteSelection(note, notePath, clickToText, sel));
                            if ((sel.editMode == 2 || sel.editMode == 3) && modeCrtl != null) {
                                modeCrtl.startHighLightMode(modeCrtl.mHighlightStyles.get(notePath.chpAndTypeKey.ntType,
                                        ((UserNoteTextHighlight) note).mStyleId));
                            }
                        }
                        // A text click then replaces the selection with one marked as
                        // text-clicked, keeping the active note and path and chaining the previous
                        // selection.
                        if (clickToText) {
                            notesViewModel.mNoteSelectionLiveData.setValue(sel = new UserNoteSelection(sel.mActiveNote, sel.notePath, true, sel));
                        }
                    }
                }
                // Every event under the default id ends here at the fragment view model, unless
                // the clear branch returned first.
                return mainFragment.fragmentViewModel.onEvent(event);
            }
        }
    }
}
