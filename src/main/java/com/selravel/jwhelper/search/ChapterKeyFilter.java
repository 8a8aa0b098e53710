/*
 * Tags results of the base class's lookup as chapter-key matches. That lookup only fires for text
 * of six or more digits, as CHP_KEY_PATTERN requires.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.regex.Pattern;

public final class ChapterKeyFilter extends BaseChildFilter {
    public static final Pattern CHP_KEY_PATTERN = Pattern.compile("^[0-9]{6,}$");

    public ChapterKeyFilter(MenuBarViewModel context, int minCharCount) {
        super(context, minCharCount);
    }

    @Override
    public final int getSourceType(SearchResult searchResultEntry) {
        return ContentSearchResult.TYPE_SOURCE_CHP_KEY;
    }
}
