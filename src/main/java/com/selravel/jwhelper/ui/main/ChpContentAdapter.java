package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

/**
 * Helper interface, common access to chapter content adapters
 */
public interface ChpContentAdapter {
    ChpKeyIdent getIdent();
    /**
     * idWithinChp is an id inside chapter chp. ChapterAdapter treats a null chp as its own chapter
     * and returns -1 for any other chapter.
     */
    int getPosition(ChpKeyIdent chp, int idWithinChp);
    HeadedPositionCtrl getPositionCtrl();
}
