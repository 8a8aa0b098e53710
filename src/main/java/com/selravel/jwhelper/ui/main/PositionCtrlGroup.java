/*
 * Joins an ordered list of child position controllers into one flat position space, in which each
 * child owns a run of positions as long as its current getCount(). Nothing is cached: every lookup
 * walks containerList adding up counts to find the owning child and its local position, then
 * delegates to it, so a child whose count changes shifts all later children automatically. Groups
 * can contain groups, which the two most-inner lookups follow recursively. Registration, the
 * detail callback and the change listener are passed on to every child in list order.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl$PositionDetailCallback;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.ByteBufferUtil$SafeArray;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * Handles positions for a list of PositionCtrl
 */
public class PositionCtrlGroup implements PositionCtrl {
    /**
     * List order fixes position order, and a child's index here also picks its item id base.
     */
    public final ArrayList<PositionCtrl> containerList = new ArrayList<>();
    /**
     * Set by setChgListener and read by the list update helper, which adds a child's offset before
     * forwarding.
     */
    public ListUpdateCallback listUpdateCallback;

    // base item id for the container at given index
    public long getGroupItemId(int groupPos) {
        // Example: the container at index 2 gets base 300000, and getItemId adds the child's own
        // item id to it.
        return 100000 + groupPos * 100000L;
    }

    @Override
    public final int getCount() {
        // An empty group counts 0.
        int count = 0;
        for (PositionCtrl pc : containerList) {
            count += pc.getCount();
        }
        return count;
    }

    @Override
    public final long getItemId(int position) {
        // Example: with children of counts 3 and 4, position 5 falls in the second child at local
        // 2, so the id is 200000 plus that child's id for 2.
        ByteBufferUtil$SafeArray groupInfo = getGroupInfoForPos(position);
        PositionCtrl child = (PositionCtrl) groupInfo.data;
        long itemId = child.getItemId(groupInfo.limit);
        return getGroupItemId(containerList.indexOf(child)) + itemId;
    }

    @Override
    public final int getItemViewType(int position) {
        ByteBufferUtil$SafeArray groupInfo = getGroupInfoForPos(position);
        return ((PositionCtrl) groupInfo.data).getItemViewType(groupInfo.limit);
    }

    @Override
    public final Object getPositionDetail(int position, PositionDetails details) {
        ByteBufferUtil$SafeArray groupInfo = getGroupInfoForPos(position);
        return ((PositionCtrl) groupInfo.data).getPositionDetail(groupInfo.limit, details);
    }

    // return null if not found
    public final ByteBufferUtil$SafeArray getMostInnerPosInfo(AlertDialog$Builder contPos) {
        // Start position, within this group, of the child being checked; grows by each passed
        // child's count.
        int offset = 0;
        int innerPos = -1;
        for (PositionCtrl pc : containerList) {
            if (pc instanceof PositionCtrlGroup) {
                // A nested group reports positions relative to itself, so this child's start
                // offset here is added to the returned offset.
                ByteBufferUtil$SafeArray innerInfo = ((PositionCtrlGroup) pc).getMostInnerPosInfo(contPos);
                if (innerInfo != null) {
                    return new ByteBufferUtil$SafeArray(offset + innerInfo.offset, innerInfo.limit, (PositionCtrl) innerInfo.data);
                }
            } else if (pc instanceof HeadedPositionCtrl) {
                HeadedPositionCtrl headedCtrl = (HeadedPositionCtrl)pc;

                ChpDataConnector dataConnector = headedCtrl.dataConnector;
                if (dataConnector != null) {
                    ChpKeyIdent chpIdent = dataConnector.getIdent();
                    // contPos.P must hold a ChpKeyIdent, or the cast fails.
                    LibraryItemIdent posIdent = (ChpKeyIdent) contPos.P;
                    // A match needs the same chapter according to ConfigUtils and also an equal
                    // locale.
                    boolean isSameChp = ConfigUtils.isSameChp(chpIdent, posIdent) && chpIdent.getLocale().equals(posIdent.getLocale());
                    if (isSameChp) {
                        innerPos = headedCtrl.getPosition(new ChpNtPath$1(contPos.mTheme, (byte) 1));
                    }
                }
            }
            // A getPosition result below 0 means the path was not found, and the search moves on
            // to the next child.
            if (innerPos >= 0) {
                // The returned offset is the child's start in this group, and limit is the local
                // position inside it.
                return new ByteBufferUtil$SafeArray(offset, innerPos, pc);
            }
            offset += pc.getCount();
        }
        // Also reached for an empty group.
        return null;
    }

    /**
     * Returns the position controller (child controller) and offset relative to that controller for given group offset
     * @param offset group offset
     * @return ByteBufferUtil$SafeArray, with child position controller in data property, child's relative offset in limit property and child's start position within this group in offset property
     */
    public final ByteBufferUtil$SafeArray getGroupInfoForPos(int offset) {
        // Example: counts 3 and 4 with offset 5: 5 is not below 3, so count becomes 3; 5 is below
        // 7, giving start 3 and local 2. A child with count 0 never matches.
        int count = 0;
        for (PositionCtrl pc : containerList) {
            int later = count + pc.getCount();
            if (offset < later) {
                return new ByteBufferUtil$SafeArray(count, offset - count, pc);
            }
            count = later;
        }
        // Reached when offset is at or past getCount(); the null return follows the illegal-state
        // report.
        LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(offset, "Invalid position "));
        return null;
    }

    public final int getPosOffset(PositionCtrl searchPositionCtrl) {
        // Sums the counts of the children before the match; comparison is by identity, so an equal
        // but different instance is not found.
        int count = 0;
        for (PositionCtrl pc : containerList) {
            if(pc == searchPositionCtrl) {
                return count;
            }
            count += pc.getCount();
        }
        LocalDate$ThrowHelper.illegalState("Not found");
        return 0;
    }

    public final PositionCtrl getMostInnerPosCtrl(int offset) {
        ByteBufferUtil$SafeArray groupInfo = getGroupInfoForPos(offset);
        PositionCtrl child = (PositionCtrl) groupInfo.data;
        if(child instanceof PositionCtrlGroup) {
            // Subtracting the child's start turns the group position into one local to the nested
            // group; recursion ends at the first child that is not a group.
            return ((PositionCtrlGroup)child).getMostInnerPosCtrl(offset - groupInfo.offset);
        }
        return child;
    }

    @Override
    public final void setPosDetailCb(BlAdapterPositionCtrl$PositionDetailCallback cb) {
        // Passed to each child; the group keeps no copy of the callback.
        for(PositionCtrl pc : containerList) {
            pc.setPosDetailCb(cb);
        }
    }



    @Override
    public final void onRegister(ParagraphItemAdapter adapter) {
        // Children are registered in list order, and onUnregister below walks the same order.
        for(PositionCtrl pc : containerList) {
            pc.onRegister(adapter);
        }
    }

    @Override
    public final void onUnregister(ParagraphItemAdapter adapter) {
        for(PositionCtrl pc : containerList) {
            pc.onUnregister(adapter);
        }
    }

    @Override
    public final void setChgListener(ListUpdateCallback listener) {
        // The group keeps the listener for its helpers, while children receive the same listener
        // unchanged.
        listUpdateCallback = listener;
        for(PositionCtrl pc : containerList) {
            pc.setChgListener(listener);
        }
    }
}
