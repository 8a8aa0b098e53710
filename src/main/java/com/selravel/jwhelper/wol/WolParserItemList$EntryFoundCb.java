/*
 * Callback receiving each found entry's title, key, url and metadata.
 */
package com.selravel.jwhelper.wol;

public interface WolParserItemList$EntryFoundCb {
    boolean onEntryFound(String title, String key, String url, String metadata) throws WolException;
}
