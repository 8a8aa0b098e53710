/*
 * An empty SearchResult implementation that adds no fields or methods.
 */
package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.search.SearchResult;

public final class LabelFilter$LabelResult implements SearchResult {
}
