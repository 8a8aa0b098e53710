/*
 * Turns a typed publication reference into chapter-level results; the reference is a short name
 * with an optional page or page range. The name must match a publication's name exactly in the
 * book list, then the tract list, for the locale, and the first hit wins. Each page in the range
 * is then looked up with PageSearch. A result whose link equals an earlier one under
 * Util.isEqualUntilChapter is skipped.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.Util;

public final class WolPubStringSearch {
    /**
     * The order matters: when a name exists in both lists, the book entry is the one chosen.
     */
    public static final PubType[] BOOKS_TO_SEARCH = {PubType.PUB_TYPE_BOOKS, PubType.PUB_TYPE_TRACTS};
    /**
     * Group 1 is the short name, an optional following word is ignored, group 2 is the start
     * page, group 3 an end page. "abc 3-5" gives pages 3 to 5. "abc 12" gives page 12,
     * and "abc3" is read entirely as the name.
     */
    public static final Pattern PUB_PATTERN = Pattern.compile("([a-z0-9-]+)(?: ?[a-z]+\\.?)? ?(\\d+)?(?:-(\\d+))?", Pattern.CASE_INSENSITIVE);
    public final LibraryInfoCacheImpl lib;
    public final PageSearch pageSearch;

    public WolPubStringSearch(LibraryInfoCacheImpl library) {
        lib = library;
        pageSearch = new PageSearch(library);
    }

    public final PubStringSearchResults parse(String searchStr, Locale locale) throws WolPubStringSearch$PubSearchException {
        Matcher matcher = PUB_PATTERN.matcher(searchStr);
        // matches() needs the whole string to fit, so "abc 3-5x" is rejected.
        if(!matcher.matches()) {
            throw new WolPubStringSearch$PubSearchException("String is not a publication name. " + searchStr);
        }

        // search for the publication by its short name
        String abbrvName = matcher.group(1);
        PublicationIdentKey pubKey = null;
        search:
        for (PubType pubType : BOOKS_TO_SEARCH) {
            IdentFactory$BookIdentKeyImp bookIdent = ConfigUtils.createBookIdent(pubType, locale);
            PubDeleteTask$2$NoOpMetaListConsumer consumer = new PubDeleteTask$2$NoOpMetaListConsumer((byte) 1);
            MetaInfoList metaList = lib.mMetaListRegistry.registerConsumer(bookIdent, consumer).getMetaList(true);
            lib.unregisterMetaList(bookIdent, consumer);

            for (int i = 0; i < metaList.size(); i++) {
                PublicationIdentKey key = (PublicationIdentKey) metaList.keyAt(i);
                // String.equals is case-sensitive even though the pattern is not, so "ABC" parses
                // but does not match a name stored as "abc".
                if (abbrvName.equals(key.getIntName())) {
                    pubKey = key;
                    // The labelled break leaves both loops as soon as the first match is found.
                    break search;
                }
            }
        }

        if (pubKey == null) {
            throw new WolPubStringSearch$PubSearchException("No publication found in " + searchStr);
        }

        // get page range, default whole pub
        int start, end;
        if (matcher.group(2) != null) {
            // A page number too long for an int makes parseInt throw NumberFormatException, which
            // is not a PubSearchException.
            start = Integer.parseInt(matcher.group(2));
        } else {
            // With no page given, start is -1, which PageSearch reads as the first page of the
            // publication.
            start = -1;
        }
        if (matcher.group(3) != null) {
            end = Integer.parseInt(matcher.group(3));
        } else {
            // A single page gives a one-page range, so "abc 12" yields 12..12. "abc -5" gives
            // start -1 and end 5, so the loop visits -1 and then 0 through 5.
            end = start;
        }

        // build result list
        PubStringSearchResults results = new PubStringSearchResults(pubKey, start, end);

        // iterate over pages in range
        int searchPage;
        // When end is below start, as in "abc 5-3", the loop never runs and the results hold no
        // pages.
        for (searchPage = results.startPage; searchPage <= results.endPage; searchPage++) {
            try {
                ArrayList<ContentResult> pageResults = pageSearch.searchForPage(results.pubKey, searchPage);
                if (pageResults != null) {
                    for (ContentResult contentResult : pageResults) {
                        boolean exists = false;
                        Iterator resultIt = results.iterator();
                        while(resultIt.hasNext()) {
                            if (Util.isEqualUntilChapter(((ContentResult) resultIt.next()).getBookLink(), contentResult.getBookLink())) {
                                exists = true;
                                break;
                            }
                        }
                        if(!exists) {
                            results.add(contentResult);
                        }
                    }
                }

                // results for this page have already been added
            } catch (LibraryException e) {
                Log.e("WolPubStringSearch", "Search failed for " + results, e);
                // just go to next page
            }
        }
        // The list can be empty when the publication exists but none of its pages matched.
        return results;
    }
}
