/*
 * Supplies a fixed two-item block to a paragraph adapter, with the first item using view type 1
 * and the second 6. Detail lookups ask each registered callback in insertion order. Only when none
 * answers does it fall back to its own details object, for the ACTION_DETAILS key.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.other.UpdateInfoParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Position controller for the action block. It always holds two items; position details
 * are first requested from the registered callbacks, then answered for ACTION_DETAILS.
 */
public final class ActionBlPositionCtrl implements PositionCtrl {
    public static final UpdateInfoParser ACTION_DETAILS = new UpdateInfoParser(26);

    public final UpdateInfoParser details = new UpdateInfoParser(27);
    /**
     * Created lazily on first registration and null until then, so lookups skip the callback loop.
     */
    public ArrayList posDetailsCb;

    @Override
    public void setChgListener(ListUpdateCallback callback) {
    }

    @Override
    public long getItemId(int position) {
        // Offsetting the instance's hash by position keeps the two ids distinct; hash h yields h
        // and h+1.
        return details.hashCode() + position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 6;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void setPosDetailCb(PositionDetailCb posDetailCb) {
        if (posDetailsCb == null) {
            posDetailsCb = new ArrayList();
        }
        posDetailsCb.add(posDetailCb);
    }

    @Override
    public void onRegister(ParagraphItemAdapter adapter) {
    }

    @Override
    public void onUnregister(ParagraphItemAdapter adapter) {
    }

    @Override
    public Object getPositionDetail(int position, PositionDetails positionDetails) {
        if (posDetailsCb != null) {
            for (Iterator iterator = posDetailsCb.iterator(); iterator.hasNext();) {
                PositionDetailCb detailCb = (PositionDetailCb)iterator.next();
                Object value = detailCb.getPositionDetail(positionDetails);
                // The first non-null answer wins, and a null lets later callbacks and the fallback
                // try.
                if (value != null) {
                    return value;
                }
            }
        }

        // Compared by reference, so only the ACTION_DETAILS instance itself matches.
        if (positionDetails == ACTION_DETAILS) {
            return details;
        }
        return null;
    }
}
