/*
 * A search result that also exposes a ContentIdent through getBookLink.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.library.ident.ContentIdent;

public interface ContentResult extends SearchResult {
    ContentIdent getBookLink();
}
