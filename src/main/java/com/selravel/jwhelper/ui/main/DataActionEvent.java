/*
 * Immutable content event that pairs a chapter identifier with its data availability status, both
 * fixed at construction.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class DataActionEvent implements ContEvent {
    public final DataStatus mAvailability;
    public final ChpKeyIdent mChpIdent;

    public DataActionEvent(ChpKeyIdent chpIdent, DataStatus availability) {
        mChpIdent = chpIdent;
        mAvailability = availability;
    }
}
