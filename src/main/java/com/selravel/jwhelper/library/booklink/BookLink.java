package com.selravel.jwhelper.library.booklink;

import com.selravel.jwhelper.library.ident.ContentIdent;

/**
 * Common interface of citate and web links
 */
public interface BookLink extends ContentIdent {
    /**
     * Citate links return their stored type, web links always return 0.
     */
    int getType();
}
