/*
 * Content ident that links to a document or publication, with a type code.
 */
package com.selravel.jwhelper.content.booklink;

import com.selravel.jwhelper.content.ContentIdent;
import com.selravel.jwhelper.wol.BlCitateCreator;

/**
 * Link to a document/publication
 *
 */

public interface BookLink extends ContentIdent {
    int getType();

    /**
     * Weblinks and app actions always count as link-only. A citate creator counts only when its
     * mLinkTarget is 2 or 6, and every other link does not.
     */
    static boolean isLinkOnlyBl(BookLink link) {
        if(link instanceof BookLinkWeblink
                || link instanceof BookLinkAppAction) {
            return true;
        }
        if(link instanceof BlCitateCreator) {
            BlCitateCreator blCreator = (BlCitateCreator)link;
            return blCreator.mLinkTarget == 2
                    || blCreator.mLinkTarget == 6;
        }
        return false;
    }
}
