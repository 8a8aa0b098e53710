/*
 * Wraps an IndexSearcher with a grouping search that collects hits per chapter key, and adds a
 * lookup for the per-chapter meta document. IndexSearchHandle creates one per opened searcher and
 * uses it for both full-text queries and publication lookups.
 */
package com.selravel.jwhelper.library.search;

import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.EOFException;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FieldValueFilter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.joda.time.LocalDate$ThrowHelper;

public final class SearchConnector {
    public final GroupingSearch mGroupingSearch;
    public final IndexSearcher mSearcher;

    public SearchConnector(IndexSearcher indexSearcher) {
        // Hits are grouped by the exact "chpKey" value written by ChpContentIndexer.addParEntry.
        GroupingSearch groupingSearch = new GroupingSearch("chpKey");
        this.mGroupingSearch = groupingSearch;
        this.mSearcher = indexSearcher;
        // Up to 4 MB of first-pass hits are cached, including scores, so the second grouping pass
        // need not rerun the query.
        groupingSearch.setCachingInMB(4.0d, true);
        // Caps each chapter group at 10 paragraphs.
        groupingSearch.setGroupDocsLimit(10);
        // Groups are ordered by type key as a string first and by relevance second. Text and notes
        // are therefore not interleaved by score.
        groupingSearch.setGroupSort(new Sort(new SortField("type", SortField.Type.STRING), SortField.FIELD_SCORE));
    }

    public final Document getMeta(int type, String chpKey) throws EOFException, CorruptIndexException, IOException {
        BooleanQuery booleanQuery = new BooleanQuery();
        // Both clauses are exact term matches, so chpKey and the type key must equal the indexed
        // values character for character.
        booleanQuery.add(new TermQuery(new Term("chpKey", chpKey)), BooleanClause.Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", DataSource$IntEnumAndStringHelpers.getFieldKey(type))), BooleanClause.Occur.MUST);
        QueryWrapperFilter queryWrapperFilter = new QueryWrapperFilter(booleanQuery);
        // only meta documents carry a "lastMod" field
        ConstantScoreQuery constantScoreQuery = new ConstantScoreQuery(new FieldValueFilter("lastMod"));
        IndexSearcher indexSearcher = this.mSearcher;
        // Two hits are requested, which is just enough to tell a unique meta document from a
        // duplicate.
        TopDocs search = indexSearcher.search(constantScoreQuery, queryWrapperFilter, 2);
        if (search != null && search.scoreDocs.length > 0) {
            ScoreDoc[] scoreDocArr = search.scoreDocs;
            // With exactly one hit, that stored document is returned.
            if (scoreDocArr.length <= 1) {
                return indexSearcher.doc(scoreDocArr[0].doc);
            }
            // With two hits, a duplicate message is passed to LocalDate$ThrowHelper.illegalState.
            // If that call returns, control falls through to return null.
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(new StringBuilder("ChapterKey duplicates in index ("), search.scoreDocs.length, ")"));
        }
        // Reached when nothing matched, or after the duplicate report above.
        return null;
    }
}
