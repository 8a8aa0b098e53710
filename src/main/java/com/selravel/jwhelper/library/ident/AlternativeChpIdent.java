package com.selravel.jwhelper.library.ident;

/**
 * Used to represent lookup method for alternative chapter keys.
 */
public interface AlternativeChpIdent {

    /**
     * @return Alternative chp item, holding parent and chapter key
     */
    ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent chpKey);
}
