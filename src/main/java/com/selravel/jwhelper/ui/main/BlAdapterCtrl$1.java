/*
 * Routes RecyclerView ListUpdateCallback events to one of several owners, whose type is fixed by
 * the classId given at construction. Each callback switches on classId, casts owner, and either
 * forwards the event as adapter notifications or applies it to the owner's own state. For classId
 * 0 the owner is a BlAdapterCtrl and the events edit its BlAdapterPositionCtrl: an insertion
 * builds an entry through addBookLink, a removal undoes the entry's notes registration and drops
 * its position control, and a key update relocks the entry's notes chains. The classId must match
 * the owner's real type, or the casts throw ClassCastException.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector$CHANGE;
import com.selravel.jwhelper.content.chapter.notes.connector.BlNtsConnectChain;
import com.selravel.jwhelper.content.chapter.notes.connector.NtsForBlConnector;
import com.selravel.jwhelper.content.container.BlFilterContainer$KeyUpdateNotify;
import com.selravel.jwhelper.content.container.BlFilterContainer$SourceItem;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnAdapter;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Forwards list updates to the owner selected by classId.
 */
public final class BlAdapterCtrl$1 implements ListUpdateCallback {
    /**
     * Selects the owner type the callbacks cast to: 0 BlAdapterCtrl, 1 HighlightBtnAdapter, 2
     * ContMainAdapter, 3 ContMainViewModel, 4 ContSecMenuActionsAdapter, 5 DualChpAdapter, and any
     * other value ChapterChooserAdapter.
     */
    public final int classId;
    /**
     * Receives the forwarded events; no branch checks its type before casting, so it has to fit
     * classId.
     */
    public final Object owner;

    public BlAdapterCtrl$1(Object owner, int classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onChanged(int position, int count, Object payload) {
        // Branches 1 and 5 pass the payload on, 2 and the default drop it, 3 ignores changes, 4
        // refreshes a single row and 0 reacts only to key update payloads.
        switch (classId) {
            case 0:
                {
                    // Entries in containerList share indexes with the source list, because
                    // addBookLink inserts each entry at its source position, so position picks the
                    // entry whose key changed.
                    PositionCtrlGroup containerHandleCtrl = (BlAdapterPositionCtrl) ((BlAdapterCtrl) owner).blPosCtrl;
                    // propagate update notifications to basic layer
                    if (payload instanceof BlFilterContainer$KeyUpdateNotify) {
                        final BlFilterContainer$KeyUpdateNotify bksk = (BlFilterContainer$KeyUpdateNotify) payload;
                        // blPos can differ from position: the notes chains are relocked on the
                        // entry at position, while the refresh is sent for the entry at blPos.
                        final int nowPos = bksk.blPos;
                        final BlToChpNtsConnector nts = (BlToChpNtsConnector) ((PositionCtrl) containerHandleCtrl.containerList.get(position))
                                .getPositionDetail(0, BlAdapterPositionCtrl.BL_NTS);
                        final BlKey newBlKey = bksk.newBlKey;
                        NtsForBlConnector ntsConnector = nts.ntsConnector;
                        // The notes connector is null when createChpDataConnector found no
                        // reference chapter on the notes target; then there is no chain to relock.
                        if (ntsConnector != null) {
                            Iterator iterator = ntsConnector.mConsumer.values().iterator();
                            // Every chain fed by this entry's notes connector gets the new key as
                            // its lock.
                            while (iterator.hasNext()) {
                                ((BlNtsConnectChain) iterator.next()).chpNtsToBlNtsConnector.lock = newBlKey;
                            }
                        }
                        final PositionCtrl positionCtrl = (PositionCtrl) containerHandleCtrl.containerList.get(nowPos);
                        if (positionCtrl != null) {
                            ListUpdateCallback chgListener = containerHandleCtrl.listUpdateCallback;
                            if (chgListener != null) {
                                // getPosOffset gives the entry's first row within the group, so
                                // the change covers all getCount rows of that entry and carries no
                                // payload.
                                chgListener.onChanged(containerHandleCtrl.getPosOffset(positionCtrl), positionCtrl.getCount(), null);
                            }
                        }
                    }
                    return;
                }
            case 1:
                ((HighlightBtnAdapter) owner).notifyItemRangeChanged(position, count, payload);
                return;
            case 2:
                ((ContMainAdapter) owner).notifyItemRangeChanged(position, count);
                return;
            case 3:
                break;
            case 4:
                ((ContSecMenuActionsAdapter) owner).notifyItemChanged(position + 5);
                break;
            case 5:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, payload);
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeChanged(position, count);
                return;
        }
    }

    @Override
    public final void onInserted(int position, int count) {
        switch (classId) {
            case 0:
                {
                    // count is not used: only the source item at position becomes an entry, and
                    // blList must already hold that item when this runs.
                    BlAdapterCtrl adapterCtrl = (BlAdapterCtrl) owner;
                    adapterCtrl.addBookLink(position,
                            ((BlFilterContainer$SourceItem) ((ArrayList) ((MetadataRepo) adapterCtrl.blList).mEmojiCharArray)
                            .get(position)).mBlKey,
                            ((BlFilterContainer$SourceItem) ((ArrayList) ((MetadataRepo) adapterCtrl.blList).mEmojiCharArray)
                            .get(position)).mBl);
                    return;
                }
            case 1:
                ((HighlightBtnAdapter) owner).notifyItemRangeInserted(position, count);
                return;
            case 2:
                ((ContMainAdapter) owner).notifyItemRangeInserted(position, count);
                return;
            case 3:
                {
                    ContMainViewModel model = (ContMainViewModel) owner;
                    // The first insertion while no chapter is active makes the inserted position's
                    // item active; later insertions leave the choice alone.
                    if ((ChpKeyIdent) model.mActiveChp.getValue() == null) {
                        model.mActiveChp.setValue(model.mActiveContentList.mSubLists.getFlatItemIdAt(position));
                    }
                    return;
                }
            case 4:
                ((ContSecMenuActionsAdapter) owner).mObservable.notifyItemRangeInserted(position + 5, 1);
                return;
            case 5:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, LinkedChpDataConnector$CHANGE.ANY);
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeInserted(position, count);
                return;
        }
    }

    @Override
    public final void onMoved(int fromPosition, int toPosition) {
        switch (classId) {
            // Book link entries cannot be moved; any move for classId 0 throws.
            case 0:
                throw new IllegalStateException("Not implemented");
            case 1:
                ((HighlightBtnAdapter) owner).mObservable.notifyItemMoved(fromPosition, toPosition);
                return;
            case 2:
            // These owners take no action on moves.
            case 3:
            case 4:
            case 5:
                break;
            default:
                ((ChapterChooserAdapter) owner).mObservable.notifyItemMoved(fromPosition, toPosition);
                break;
        }
    }

    @Override
    public final void onRemoved(int position, int count) {
        switch (classId) {
            case 0:
                {
                    BlAdapterCtrl adapterCtrl = (BlAdapterCtrl) owner;
                    // The entry is read before it is removed because its position detail, offset
                    // and count are needed to undo its notes registration and to report its rows.
                    PositionCtrlGroup containerHandleCtrl = (BlAdapterPositionCtrl) adapterCtrl.blPosCtrl;
                    PositionCtrl positionCtrl = (PositionCtrl) containerHandleCtrl.containerList.get(position);
                    ArrayList elemList = containerHandleCtrl.containerList;
                    // remove registered activator
                    BlToChpNtsConnector connector = (BlToChpNtsConnector) positionCtrl.getPositionDetail(0,
                            BlAdapterPositionCtrl.BL_NTS);
                    BlDecodeTarget target = (BlDecodeTarget) adapterCtrl.blNtsConnector;
                    // With no notes target, or no notes connector for this entry, there is no
                    // registration to undo.
                    if (target != null && connector != null) {
                        BlKey toRemove = connector.blKey;
                        Objects.toString(toRemove);
                        // The NtsForBlConnector that createChpDataConnector stored under this
                        // entry's key is taken out of the target's list and unregistered from the
                        // chapter notes registry for the target's reference chapter; clearing
                        // mBlNtsHandle leaves it holding no registry handle.
                        final NtsForBlConnector value = (NtsForBlConnector) ((PositionedKeyValueListImpl) target.mCallback)
                                .remove(toRemove);
                        if (value != null) {
                            ((MenuHostHelper) target.tgtChp)
                                    .unregisterChpNtsConsumer((ChpKeyIdent) target.refBlKey, value);
                            value.mBlNtsHandle = null;
                        }
                        Objects.toString(value);
                    }
                    PositionCtrl oldDataCtrl = (PositionCtrl) elemList.get(position);
                    if (oldDataCtrl != null) {
                        // Detaching the listener first stops the entry from sending further
                        // updates to the group.
                        oldDataCtrl.setChgListener(null);
                        ListUpdateCallback chgListener = containerHandleCtrl.listUpdateCallback;
                        if (chgListener != null) {
                            // The offset is taken before elemList.remove, because once the entry
                            // is out of the group its rows can no longer be located.
                            chgListener.onRemoved(containerHandleCtrl.getPosOffset(oldDataCtrl), oldDataCtrl.getCount());
                        }
                        elemList.remove(position);
                    }
                    if (oldDataCtrl instanceof HeadedPositionCtrl) {
                        HeadedPositionCtrl headedCtrl = (HeadedPositionCtrl) oldDataCtrl;
                        // A headed entry whose data connector is registered with an adapter is
                        // unregistered here, and the flag is cleared so the same unregister cannot
                        // run again.
                        if (headedCtrl.isRegisteredForData) {
                            headedCtrl.dataConnector.unregisterAdapter();
                            headedCtrl.isRegisteredForData = false;
                        }
                    }
                    elemList.size();
                    return;
                }
            case 1:
                ((HighlightBtnAdapter) owner).notifyItemRangeRemoved(position, count);
                return;
            case 2:
                ((ContMainAdapter) owner).notifyItemRangeRemoved(position, count);
                return;
            case 3:
                break;
            case 4:
                ((ContSecMenuActionsAdapter) owner).mObservable.notifyItemRangeRemoved(position + 5, 1);
                break;
            case 5:
                ((DualChpAdapter) owner).notifyItemRangeChanged(position, count, LinkedChpDataConnector$CHANGE.ANY);
                return;
            default:
                ((ChapterChooserAdapter) owner).notifyItemRangeRemoved(position, count);
                return;
        }
    }
}
