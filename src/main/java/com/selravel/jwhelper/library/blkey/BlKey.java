package com.selravel.jwhelper.library.blkey;

/**
 * Common view of a book link key. Request keys implement it for comparing only and throw from the
 * export methods.
 */
public interface BlKey {
    /**
     * @return the book link ident key
     */
    String getBookLinkIdentKey();
    BlKeySplitter getKeyDetails();
    String getTagName();
    String getAttr();
    boolean isBonus();
}
