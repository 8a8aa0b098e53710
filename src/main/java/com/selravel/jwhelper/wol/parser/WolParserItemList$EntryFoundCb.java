/*
 * Declares a single-method callback that receives four strings per entry and may throw
 * WolException.
 */
package com.selravel.jwhelper.wol.parser;

import com.selravel.jwhelper.wol.WolException;

public interface WolParserItemList$EntryFoundCb {
    boolean onEntryFound(String entryTitle, String entryId, String wolKey, String lang) throws WolException;
}
