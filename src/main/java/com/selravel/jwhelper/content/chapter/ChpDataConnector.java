/*
 * Contract between a chapter's paragraph data and a list adapter. After registerAdapter, the
 * adapter reads count, view types, item ids and positions, and can switch presentation modes.
 * Per-position detail objects are requested by passing one of the two payload-type constants.
 * unregisterAdapter ends the link.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.PositionDetails;

public interface ChpDataConnector
{
    /** positionPayload type {@link com.selravel.jwhelper.content.chapter.ParagraphDetails} */
    Transition$1 PAR_DETAILS = new Transition$1((byte) 21);

    /** positionPayload type {@link ParNtsDetails} */
    Transition$1 PAR_NTS_DETAILS = new Transition$1((byte) 22);

    void setPresentationMode(ExpandableContent newMode, Integer positionForMode);
    void registerAdapter(HeadedPositionCtrl adapter);
    void unregisterAdapter();
    ChpKeyIdent getIdent();
    int getPosition(ChpNtPath$1 path);
    int getCount();
    int getItemViewType(int position);
    long getItemId(int position);
    Object getPositionDetail(int position, PositionDetails identFromClass);
    ExpandableContent getPresentationMode();
}
