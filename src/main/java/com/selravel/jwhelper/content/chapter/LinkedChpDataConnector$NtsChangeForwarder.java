/*
 * Forwards chapter note changes to one of two kinds of owner, chosen by consumerType. With type 0
 * the owner is a LinkedChpDataConnector, and its observer is told that the whole original list
 * changed, tagged LINKED_NTS_CHG. Any other type treats the owner as a PermNtsSplitterHandle and
 * passes only permanent default note changes on to its chapter consumer.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.content.chapter.notes.connector.PermNtsSplitterHandle;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;

public final class LinkedChpDataConnector$NtsChangeForwarder implements ChpNtsConsumer {

    /**
     * 0: owner is a LinkedChpDataConnector, otherwise a PermNtsSplitterHandle
     */
    public final int consumerType;
    public final Object owner;
    public LinkedChpDataConnector$NtsChangeForwarder(Object owner, int consumerType) {
        this.consumerType = consumerType;
        this.owner = owner;
    }

    @Override
    public void onChpNtsChanged(TypeNtPath chpNtPath) {
        switch (consumerType) {
            case 0: {
                // The cast holds only if the constructor paired type 0 with a
                // LinkedChpDataConnector owner.
                LinkedChpDataConnector connector = (LinkedChpDataConnector) owner;
                int itemCnt = connector.original.getCount();
                HeadedPositionCtrl observer = connector.observer;
                // Nothing is sent when no observer is attached or the original list is empty. With
                // 5 items, the observer gets start 0 and count 5.
                if (observer != null && itemCnt > 0) {
                    observer.onChanged(0, connector.original.getCount(), LinkedChpDataConnector$CHANGE.LINKED_NTS_CHG);
                }
                return;
            }
            default:
                // Changes to notes of any other type are dropped here and are not forwarded.
                if (chpNtPath.chpAndTypeKey.ntType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    ((PermNtsSplitterHandle) owner).chpConsumer.onChpNtsChanged(chpNtPath);
                }
                return;
        }
    }

}
