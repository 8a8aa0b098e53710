package com.selravel.jwhelper.search;

import com.selravel.jwhelper.library.ident.PublicationIdentKey;

import java.util.GregorianCalendar;

/**
 * Called for each publication whose date lies in the searched range; returning true ends the search.
 */
public interface PubDateSearch$OnPubItemFoundCb {
    boolean onPubItemFound(PublicationIdentKey pubIdent, GregorianCalendar pubDate);
}
