/*
 * Turns any note change of the second chapter into a LINKED_NTS_CHG over all rows of the owner's
 * original list. The event's path is not used, so every row is reported. Nothing is sent without
 * an observer or rows.
 */
package com.selravel.jwhelper.content.chapter;

import android.annotation.SuppressLint;

import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;

public final class LinkedChpDataConnectorNtsConsumer implements ChpNtsConsumer {
    public final LinkedChpDataConnector owner;

    public LinkedChpDataConnectorNtsConsumer(LinkedChpDataConnector linkedChpDataConnector) {
        super();
        owner = linkedChpDataConnector;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onChpNtsChanged(TypeNtPath note) {
        int itemCount = owner.original.getCount();
        if (owner.observer != null && itemCount > 0) {
            owner.observer.onChanged(0, owner.original.getCount(), LinkedChpDataConnector$CHANGE.LINKED_NTS_CHG);
        }
    }
}
