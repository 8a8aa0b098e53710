/*
 * Supplies one shared Lucene filter that restricts searches to chapter documents.
 */
package com.selravel.jwhelper.search;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.CachingWrapperFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.TermQuery;

public class FulltextSearch$SearchQuery {
	/**
	 * Matches only documents whose type term is exactly chapter; the caching wrapper keeps the
	 * match set for reuse.
	 */
	public static final Filter CHAPTER_FILTER = new CachingWrapperFilter(new QueryWrapperFilter(new TermQuery(new Term("type", "chapter"))));
}
