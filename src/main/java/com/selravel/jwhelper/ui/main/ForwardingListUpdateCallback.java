/*
 * Adapts RecyclerView's ListUpdateCallback so that one class can serve several listeners. The key
 * given at construction decides, in each of the four callbacks, what type the owner is cast to and
 * how positions are translated. Adapter owners get the matching notify calls, sometimes with an
 * offset or a different payload. View-model owners recompute state, and a ConsumerRegistration
 * owner keeps its position controllers and notes links in step with its source list. The owner
 * must have the type the key expects, or the first callback throws ClassCastException.
 */
package com.selravel.jwhelper.ui.main;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector;
import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector$CHANGE;
import com.selravel.jwhelper.content.chapter.notes.connector.BlItemNtsConnector;
import com.selravel.jwhelper.content.chapter.notes.connector.BlNtsConnectChain;
import com.selravel.jwhelper.content.container.KeyUpdateNotify;
import com.selravel.jwhelper.content.container.OrderedBlItemList;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.ContSecMenuActionsAdapter;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Forwards list updates to its owner; classId selects the kind of owner.
 */
public final class ForwardingListUpdateCallback implements ListUpdateCallback {
    /**
     * 0 DualChpAdapter, 1 ContMainAdapter, 2 ContMainViewModel, 3 ConsumerRegistration, 4
     * ContSecMenuActionsAdapter, 5 ContSecViewModel; any other value means ChapterChooserAdapter.
     */
    private final int classId;
    private final Object owner;

    /**
     * key is stored as the final classId, so an instance always forwards to one kind of owner.
     */
    public ForwardingListUpdateCallback(Object owner, int key) {
        this.classId = key;
        this.owner = owner;
    }

    @Override
    public void onInserted(int position, int count) {
        switch (classId) {
            // Insertions are reported as changes with the ANY payload, so the dual adapter rebinds
            // those positions instead of adding rows.
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, LinkedChpDataConnector$CHANGE.ANY);
                break;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeInserted(position, count);
                break;
            case 2:
                ContMainViewModel viewModel = (ContMainViewModel) owner;
                // A chapter is picked only while none is active: the flat item at position becomes
                // active. For example, inserting 2 items at 3 activates item 3, and later
                // insertions leave that choice alone.
                if (viewModel.mActiveChp.getValue() == null) {
                    viewModel.mActiveChp.setValue(viewModel.mActiveContentList.mSubLists.getFlatItemIdAt(position));
                }
                break;
            case 3:
                ConsumerRegistration registration = (ConsumerRegistration) owner;
                // Links the source item now at position in the registration's handle list, using
                // its key and its data.
                registration.addBookLink(position,
                        ((OrderedBlItemList.SourceItem) ((ArrayList) ((MetadataRepo) registration.mHandleList).mEmojiCharArray).get(position)).mBlKey,
                        ((OrderedBlItemList.SourceItem) ((ArrayList) ((MetadataRepo) registration.mHandleList).mEmojiCharArray).get(position)).mBl);
                break;
            case 4:
                ContSecMenuActionsAdapter menuActionsAdapter = (ContSecMenuActionsAdapter) owner;
                // List positions sit five rows lower in the menu adapter, so position 0 is
                // announced as row 5, and a single row is reported.
                menuActionsAdapter.mObservable.notifyItemRangeInserted(position + 5, 1);
                break;
            case 5:
                ContSecViewModel model = (ContSecViewModel) owner;
                // An insertion can change whether the secondary view has data, so that state is
                // recalculated.
                model.updateHasData();
                break;
            default:
                ((ChapterChooserAdapter)owner).notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public void onRemoved(int position, int count) {
        switch (classId) {
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, LinkedChpDataConnector$CHANGE.ANY);
                break;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeRemoved(position, count);
                break;
            case 3:
                ConsumerRegistration registration = (ConsumerRegistration) owner;
                // The group is the registration's SYNC object and must be a BlAdapterPositionCtrl;
                // the controller at position is the one being removed.
                PositionCtrlGroup group = (BlAdapterPositionCtrl) registration.SYNC;
                PositionCtrl ctrl = (PositionCtrl) group.containerList.get(position);

                ArrayList<PositionCtrl> containerList = group.containerList;
                BlItemNtsConnector connector = (BlItemNtsConnector)
                        ctrl.getPositionDetail(0, BlAdapterPositionCtrl.BL_NTS);
                BlDecodeTarget ntsConnectable = (BlDecodeTarget) registration.mHandler;
                // Notes cleanup runs only when the registration has a handler and the controller
                // has a notes connector. The connector found under its key is then unregistered
                // from the chapter's notes consumers and its handle is set to null.
                if (ntsConnectable != null && connector != null) {
                    BlKey blKey = connector.blKey;
                    Objects.toString(blKey);
                    BlItemNtsConnector connector1 = (BlItemNtsConnector) ((PositionedKeyValueListImpl) ntsConnectable.mCallback).remove(blKey);
                    if (connector1 != null) {
                        ((MetadataRepo) ntsConnectable.tgtChp).unregisterChpNtsConsumer((ChpKeyIdent) ntsConnectable.refBlKey, connector1);
                        connector1.mBlNtsHandle = null; // make sure handle removed!
                    }
                    Objects.toString(connector1);
                }
                // The removal is reported to the group's own callback before the element leaves
                // containerList, so getPosOffset is computed while the element is still in the
                // list.
                PositionCtrl removedItem = containerList.get(position);
                //noinspection ConstantConditions
                if (removedItem != null) {
                    removedItem.setChgListener(null);
                    if (group.listUpdateCallback != null) {
                        group.listUpdateCallback.onRemoved(group.getPosOffset(removedItem), removedItem.getCount());
                    }
                    containerList.remove(position);
                }
                // A headed controller that is registered for data is unregistered from its
                // connector, and its flag is cleared so it cannot be unregistered twice.
                if (removedItem instanceof HeadedPositionCtrl) {
                    HeadedPositionCtrl headedPositionCtrl = (HeadedPositionCtrl) removedItem;
                    if (headedPositionCtrl.isRegisteredForData) {
                        headedPositionCtrl.dataConnector.unregisterAdapter();
                        headedPositionCtrl.isRegisteredForData = false;
                    }
                }

                containerList.size();
                break;
            case 4:
                ContSecMenuActionsAdapter menuActionsAdapter = (ContSecMenuActionsAdapter) owner;
                // Same five-row shift as for insertion: removing at 2 reports row 7.
                menuActionsAdapter.mObservable.notifyItemRangeRemoved(position + 5, 1);
                break;
            case 5:
                ContSecViewModel model = (ContSecViewModel) owner;
                model.updateHasData();
                break;
            // Removals keep the current active chapter.
            case 2: break;
            default:
                ((ChapterChooserAdapter)owner).notifyItemRangeRemoved(position, count);
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        switch (classId) {
            // Moves are ignored by every key except 3, which throws, and the default, which
            // forwards them; a registration's source list must therefore never report moves.
            case 0:
                break;
            case 4:
            case 5:
            case 2:
            case 1:
                break;
            case 3:
                throw new IllegalStateException("Not implemented");
            default:
                ((ChapterChooserAdapter)owner).notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        switch (classId) {
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, payload);
                break;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeChanged(position, count);
                break;
            case 3:
                PositionCtrlGroup list = (BlAdapterPositionCtrl) ((ConsumerRegistration) owner).SYNC;
                // Only key-update payloads are handled; other changes to a registration's list are
                // ignored.
                if (payload instanceof KeyUpdateNotify) {
                    KeyUpdateNotify keyUpdateNotify = (KeyUpdateNotify) payload;
                    int blPos = keyUpdateNotify.blPos;
                    // The controller at position receives the new key, and so does every notes
                    // chain of its connector, so notes lookups use the updated key.
                    BlItemNtsConnector ntsConnector = (BlItemNtsConnector) ((PositionCtrl) list.containerList.get(position))
                            .getPositionDetail(0, BlAdapterPositionCtrl.BL_NTS);
                    if (ntsConnector != null) {
                        BlKey newKey = keyUpdateNotify.newBlKey;
                        ntsConnector.blKey = newKey;

                        for (BlNtsConnectChain chain : ntsConnector.mConsumer.values()) {
                            chain.chpNtsToBlNtsConnector.mCardBackground = newKey;
                        }
                    }
                    // The refresh targets the controller at blPos from the payload, not the one at
                    // position, and covers its whole row count with no payload.
                    PositionCtrl itemCtrl = (PositionCtrl) list.containerList.get(blPos);
                    if (itemCtrl != null) {
                        ListUpdateCallback cb = list.listUpdateCallback;
                        if (cb != null) {
                            cb.onChanged(list.getPosOffset(itemCtrl), itemCtrl.getCount(), null);
                        }
                    }
                }
                break;
            case 4:
                ContSecMenuActionsAdapter menuActionsAdapter = (ContSecMenuActionsAdapter) owner;
                // Changes one item shifted by five rows, so position 1 refreshes row 6; count is
                // not used.
                menuActionsAdapter.notifyItemChanged(position + 5);
                break;
            // View-model owners ignore item changes.
            case 2: break;
            case 5: break;
            default:
                ((ChapterChooserAdapter)owner).notifyItemRangeChanged(position, count);
        }
    }

}
