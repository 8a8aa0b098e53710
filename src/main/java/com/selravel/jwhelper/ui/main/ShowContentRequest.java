/*
 * Event asking for a content item to be shown in a given load target; ident and target are fixed
 * at construction, while the start paragraph (-1 by default) and the ignore-previous-states flag
 * stay mutable and are left out of toString.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.library.ident.ContentIdent;

public final class ShowContentRequest implements ContEvent {
    public final ContentIdent mIdent;
    public final ContentLoadTarget mTarget;
    public int mStartPar = -1;
    public boolean mIgnorePrevStates = false;

    public ShowContentRequest(ContentIdent contentIdent, ContentLoadTarget contentLoadTarget) {
        this.mIdent = contentIdent;
        this.mTarget = contentLoadTarget;
    }

    public final String toString() {
        return "ShowContentRequest{ident=" + this.mIdent + ", tgt=" + this.mTarget + "}";
    }
}
