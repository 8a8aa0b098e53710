package com.selravel.jwhelper.search;

/**
 * Generic data object returned by a search filter.
 */
public interface SearchResult {

}
