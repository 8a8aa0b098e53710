/*
 * Wraps one IndexSearcher with a GroupingSearch set up to group hits by chapter, and with a lookup
 * of a chapter's meta document. Groups are keyed on chpKey and hold up to 10 documents each. They
 * are sorted by type string and then by score, with up to 4 MB of caching that includes scores.
 * getMeta finds the single document of a given chapter and type that has a lastMod field;
 * IndexSearchHandle reads pubKey from that document.
 */
package com.selravel.jwhelper.search.index;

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
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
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

    public SearchConnector(IndexSearcher searcher) {
        mSearcher = searcher;

        mGroupingSearch = new GroupingSearch("chpKey");
        // The second argument turns on caching of scores along with the matched documents.
        mGroupingSearch.setCachingInMB(4.0, true);
        mGroupingSearch.setGroupDocsLimit(10);

        // Groups are ordered first by ascending type string and then by relevance score.
        SortField stringSort = new SortField("type", SortField.Type.STRING);
        SortField secondSort = SortField.FIELD_SCORE;
        Sort sort = new Sort(stringSort, secondSort);
        mGroupingSearch.setGroupSort(sort);
    }

    public final Document getMeta(int type, String chpKey) throws EOFException, CorruptIndexException, IOException {
        // Both clauses are exact term matches, which fits the untokenised StringFields that
        // addParEntry writes for chpKey and type.
        BooleanQuery bq = new BooleanQuery();
        Term chapterKey = new Term("chpKey", chpKey);
        Query chapterKeyQuery = new TermQuery(chapterKey);
        bq.add(chapterKeyQuery, BooleanClause.Occur.MUST);

        String fieldKey = DataSource$IntEnumAndStringHelpers.getFieldKey(type);
        Term typeKey = new Term("type", fieldKey);
        Query typeKeyQuery = new TermQuery(typeKey);
        bq.add(typeKeyQuery, BooleanClause.Occur.MUST);

        Filter idRangeFilter = new QueryWrapperFilter(bq);
        // Only documents with a lastMod value pass. This separates the meta document from
        // paragraph documents that share its chapter key and type, since addParEntry adds no
        // lastMod.
        Query q = new ConstantScoreQuery(new FieldValueFilter("lastMod")); //just to find the meta doc!
        // Two hits are enough to tell a unique meta document from a duplicate.
        TopDocs queryResults = mSearcher.search(q, idRangeFilter, 2);
        if(queryResults != null && queryResults.scoreDocs.length > 0){
            if(queryResults.scoreDocs.length > 1){
                // duplicate meta docs for this chapter: report and return no meta
                LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(new StringBuilder("ChapterKey duplicates in index ("), queryResults.scoreDocs.length, ")"));
                return null;
            }
            return mSearcher.doc(queryResults.scoreDocs[0].doc);
        }
        return null;
    }
}
