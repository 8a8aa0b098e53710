package com.selravel.jwhelper.content;

import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;

/**
 * Converts a chapter ident into an alternative chapter ident
 */
public interface AlternativeChpIdent {
    /**
     * Implementations here return null when no alternative ident exists, so callers must check.
     */
    ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent chpIdent);
}
