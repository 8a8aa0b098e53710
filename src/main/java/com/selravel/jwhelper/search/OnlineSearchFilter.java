/*
 * Child search filter that passes the query text and locale to an online parser and returns the
 * results that parser gathers into a locale-bound target. If the search throws IOException, it
 * logs the failure, shows the be-online message and returns null.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.wol.search.SearchParsingTarget;
import com.selravel.jwhelper.wol.search.WolParserOnlineSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class OnlineSearchFilter extends BaseChildFilter implements BaseChildFilter$SelectableFilter {

  public OnlineSearchFilter(MenuBarViewModel filterContext, int minCharCnt) {
    super(filterContext, minCharCnt);
  }

  @Override
  public final int getSourceType(SearchResult data) {
    // Every result gets source type 4, whatever its data.
    return 4;
  }

  @Override
  public final ArrayList runSearch(CharSequence constraint, Locale locale) {
    WolParserOnlineSearch parser = new WolParserOnlineSearch();
    parser.parseStyles = false;
    try {
      SearchParsingTarget target = new SearchParsingTarget(locale);
      parser.search(constraint.toString(), locale, target);
      // parser.search fills this list in the target.
      return target.mResults;
    } catch (IOException e) {
      Log.e("OnlineSearchFilter", "Online searched failed, ", e);
      MainActivity.showUiMessage(R.string.message_you_need_to_be_online, null);
    }
    // Reached only after an IOException. Any other exception propagates to the caller.
    return null;
  }

  @Override
  public final int getFilterNameLabel() {
    return R.string.label_search_online;
  }
}
