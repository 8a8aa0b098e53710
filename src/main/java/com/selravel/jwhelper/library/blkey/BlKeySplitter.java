/*
 * Splits a link key into compare parts; translation defaults to "*", paragraph to empty.
 */
package com.selravel.jwhelper.library.blkey;

public interface BlKeySplitter
{
    String getKeyString();
    String getCmpBkChpString();
    default String getCmpTranslationString() {
        return "*";
    }
    default String getCmpParString() {
        return "";
    }

    BlKeySplitter cloneForChpOnly();
}
