package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

/**
 * Read-only access to the keys of a chapter ident list
 */

public interface ChpIdentList {
    ChpKeyIdent chpIdentAt(int position);
    /**
     * keyAt positions are expected from 0 to size() - 1.
     */
    int size();
}
