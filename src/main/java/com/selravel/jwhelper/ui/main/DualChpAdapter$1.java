/*
 * Routes RecyclerView list-change callbacks to one of several owner kinds, chosen by the classId
 * given at construction. Every callback switches on classId and casts owner to the matching type,
 * so the two must agree or a ClassCastException follows. Ids 0, 1, 4 and the default forward to
 * adapters: id 0 turns inserts and removals into range changes, and id 4 shifts positions by five.
 * Ids 2 and 5 update view models, and id 3 keeps a ConsumerRegistration's notes connectors,
 * controller list and downstream listener in step with its book links.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector$CHANGE;
import com.selravel.jwhelper.content.chapter.notes.connector.BlItemNtsConnector;
import com.selravel.jwhelper.content.chapter.notes.connector.BlNtsConnectChain;
import com.selravel.jwhelper.content.container.KeyUpdateNotify;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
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
import java.util.Iterator;

/**
 * Shared list update callback; classId selects which kind of owner gets notified.
 */
public final class DualChpAdapter$1 implements ListUpdateCallback {
    /**
     * Owner kind by value: 0 DualChpAdapter, 1 ContMainAdapter, 2 ContMainViewModel, 3
     * ConsumerRegistration, 4 ContSecMenuActionsAdapter, 5 ContSecViewModel, and any other value
     * ChapterChooserAdapter.
     */
    public final byte classId;
    /**
     * Receiver of the forwarded calls; each branch casts it without checking, so its runtime type
     * must match classId.
     */
    public final Object owner;

    public DualChpAdapter$1(Object owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onChanged(int ps, int cnt, Object payload) {
        switch (classId) {
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(ps, cnt, payload);
                return;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeChanged(ps, cnt);
                return;
            case 2:
                return;
            case 3: {
                // SYNC is read as the BlAdapterPositionCtrl group whose containerList maps each
                // list position to a controller.
                PositionCtrlGroup group = (BlAdapterPositionCtrl) ((ConsumerRegistration) owner).SYNC;
                // Only key updates are acted on; any other payload is ignored.
                if (payload instanceof KeyUpdateNotify) {
                    KeyUpdateNotify notify = (KeyUpdateNotify) payload;
                    int blPos = notify.blPos;
                    // The controller at ps carries the notes connector. Its key is replaced, and
                    // every chain in its consumer map is pointed at the new key, so the notes
                    // follow the rekey.
                    BlItemNtsConnector ntsConnector = (BlItemNtsConnector) group.containerList.get(ps)
                            .getPositionDetail(0, BlAdapterPositionCtrl.BL_NTS);
                    if (ntsConnector != null) {
                        BlKey newKey = ntsConnector.blKey = notify.newBlKey;
                        Iterator iterator = ntsConnector.mConsumer.values().iterator();
                        while (iterator.hasNext()) {
                            ((BlNtsConnectChain) iterator.next()).chpNtsToBlNtsConnector.mCardBackground = newKey;
                        }
                    }
                    // The controller at notify.blPos, which can differ from ps, is re-reported
                    // across its whole span; e.g. offset 10 and count 4 give onChanged(10, 4,
                    // null).
                    PositionCtrl ctrl = group.containerList.get(blPos);
                    if (ctrl != null) {
                        ListUpdateCallback listUpdateCallback = group.listUpdateCallback;
                        if (listUpdateCallback != null) {
                            listUpdateCallback.onChanged(group.getPosOffset(ctrl), ctrl.getCount(), null);
                        }
                    }
                }
                return;
            }
            case 4:
                ((ContSecMenuActionsAdapter) owner).notifyItemChanged(ps + 5);
                return;
            case 5:
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeChanged(ps, cnt);
        }
    }

    @Override
    public final void onInserted(int ps, int cnt) {
        switch (classId) {
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(ps, cnt, LinkedChpDataConnector$CHANGE.ANY);
                return;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeInserted(ps, cnt);
                return;
            case 2: {
                ContMainViewModel model = (ContMainViewModel) owner;
                // An active chapter is picked only when none is set: the item id at flat position
                // ps becomes active, and later inserts leave it alone.
                if (model.mActiveChp.getValue() == null) {
                    model.mActiveChp.setValue(model.mActiveContentList.mSubLists.getFlatItemIdAt(ps));
                }
                return;
            }
            case 3: {
                ConsumerRegistration registration = (ConsumerRegistration) owner;
                // The source item at ps supplies the key and link for addBookLink at the same
                // position, so the list must already hold the new item when this runs.
                OrderedBlItemList$SourceItem sourceItem = (OrderedBlItemList$SourceItem)
                        ((ArrayList) ((MetadataRepo) registration.mHandleList).mEmojiCharArray).get(ps);
                registration.addBookLink(ps, sourceItem.mBlKey, sourceItem.mBl);
                return;
            }
            case 4:
                ((ContSecMenuActionsAdapter) owner).notifyItemRangeInserted(ps + 5, 1);
                return;
            case 5:
                ((ContSecViewModel) owner).updateHasData();
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeInserted(ps, cnt);
        }
    }

    @Override
    public final void onMoved(int fromPs, int toPs) {
        switch (classId) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                throw new IllegalStateException("Not implemented");
            case 4:
            case 5:
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemMoved(fromPs, toPs);
        }
    }

    @Override
    public final void onRemoved(int ps, int cnt) {
        switch (classId) {
            case 0:
                ((DualChpAdapter) owner).notifyItemRangeChanged(ps, cnt, LinkedChpDataConnector$CHANGE.ANY);
                return;
            case 1:
                ((ContMainAdapter) owner).notifyItemRangeRemoved(ps, cnt);
                return;
            case 2:
                return;
            case 3: {
                ConsumerRegistration registration = (ConsumerRegistration) owner;
                PositionCtrlGroup group = (BlAdapterPositionCtrl) registration.SYNC;
                ArrayList containerList = group.containerList;
                // The controller and its notes connector are read before the controller leaves
                // containerList, while ps still points at it.
                PositionCtrl ctrl = (PositionCtrl) containerList.get(ps);
                BlItemNtsConnector ntsConnector = (BlItemNtsConnector) ctrl.getPositionDetail(0,
                        BlAdapterPositionCtrl.BL_NTS);
                BlDecodeTarget handler = (BlDecodeTarget) registration.mHandler;
                // Only when both a decode target and a notes connector exist: the connector is
                // removed from the target's key map by its current key and unregistered as a notes
                // consumer for the target's reference key, then its handle is cleared.
                if (handler != null && ntsConnector != null) {
                    BlKey blKey = ntsConnector.blKey;
                    BlItemNtsConnector removed = (BlItemNtsConnector) ((PositionedKeyValueListImpl) handler.mCallback)
                            .remove(blKey);
                    if (removed != null) {
                        ((MetadataRepo) handler.tgtChp)
                                .unregisterChpNtsConsumer((ChpKeyIdent) handler.refBlKey, removed);
                        removed.mBlNtsHandle = null;
                    }
                }
                if (ctrl != null) {
                    // Detaching the listener first stops the removed controller from forwarding
                    // further updates. Its span is then reported removed, using the offset it had
                    // while still in the list, and only after that is it dropped.
                    ctrl.setChgListener(null);
                    ListUpdateCallback listUpdateCallback = group.listUpdateCallback;
                    if (listUpdateCallback != null) {
                        listUpdateCallback.onRemoved(group.getPosOffset(ctrl), ctrl.getCount());
                    }
                    containerList.remove(ps);
                }
                // Releases data registrations so the removed link's connectors stop feeding it: a
                // headed controller unregisters directly, and a group does so through
                // onUnregister.
                if (ctrl instanceof HeadedPositionCtrl) {
                    HeadedPositionCtrl headedCtrl = (HeadedPositionCtrl) ctrl;
                    if (headedCtrl.isRegisteredForData) {
                        headedCtrl.dataConnector.unregisterAdapter();
                        headedCtrl.isRegisteredForData = false;
                    }
                } else if (ctrl instanceof PositionCtrlGroup) {
                    // a group (a link with nested links) releases the registrations of its controllers
                    ctrl.onUnregister(null);
                }
                return;
            }
            case 4:
                ((ContSecMenuActionsAdapter) owner).notifyItemRangeRemoved(ps + 5, 1);
                return;
            case 5:
                ((ContSecViewModel) owner).updateHasData();
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeRemoved(ps, cnt);
        }
    }
}
