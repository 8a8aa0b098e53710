/*
 * Search hit holding the link it points to and a mutable builder seeded with its preview text;
 * callers of ContentResult receive that link as its identity.
 */
package com.selravel.jwhelper.wol.search;

import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.search.ContentResult;

public final class OnlineSearchResult implements ContentResult {
  public final BookLink bl;
  public final StringBuilder textPreview;

  public OnlineSearchResult(BlCitateCreator link, String text) {
    bl = link;
    textPreview = new StringBuilder(text);
  }

  @Override
  public final ContentIdent getBookLink() {
    return bl;
  }
}
