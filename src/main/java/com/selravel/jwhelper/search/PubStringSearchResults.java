/*
 * Search-result list bound to one publication key and a start and end page, all fixed by the
 * constructor; the list itself starts empty.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.library.ident.PublicationIdentKey;

import java.util.ArrayList;

public final class PubStringSearchResults extends ArrayList {
  public final int startPage;
  public final int endPage;
  public final PublicationIdentKey pubKey;

  public PubStringSearchResults(PublicationIdentKey pubKey, int startPage, int endPage) {
    super();
    this.startPage = startPage;
    this.endPage = endPage;
    this.pubKey = pubKey;
  }

}
