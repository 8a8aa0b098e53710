/*
 * Looks up stored documents in a Lucene index kept in a file system directory. The constructor
 * opens a SearcherManager, acquires one IndexSearcher that getMeta then queries, and sets up a
 * GroupingSearch on chpKey. getMeta returns the single document for a chapter key and type that
 * has a lastMod field.
 */
package com.selravel.jwhelper.search.searchIndex;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FieldValueFilter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.store.FSDirectory;

public final class SearchConnector {
    public final SearcherManager mSearcherManager;
    public final IndexSearcher mSearcher;

    public final GroupingSearch mGroupingSearch;
    public SearchConnector(FSDirectory directory) throws IOException {
        mGroupingSearch = new GroupingSearch("chpKey");
        mSearcherManager = new SearcherManager(directory, null);
        // The searcher is acquired once here, and every getMeta call reuses it.
        mSearcher = mSearcherManager.acquire();
        // Caches up to 4 MB of hits, scores included, and keeps at most 10 documents per chpKey
        // group.
        mGroupingSearch.setCachingInMB(4.0, true);
        mGroupingSearch.setGroupDocsLimit(10);
        SortField sortingField = new SortField("type", SortField.Type.STRING);
        // Groups are ordered by the type field as a string, then by relevance score.
        Sort sort = new Sort(sortingField, SortField.FIELD_SCORE);
        mGroupingSearch.setGroupSort(sort);
    }

    /**
     * Query meta data for chapter chapterKey and it's type; Return doc or null
     */
    public final Document getMeta(String chapterKey, String metaType) throws IOException {
        BooleanQuery qry = new BooleanQuery();
        Term chapterKeyTerm = new Term("chpKey", chapterKey);
        qry.add(new TermQuery(chapterKeyTerm), BooleanClause.Occur.MUST);
        Term typesTerm = new Term("type", metaType);
        qry.add(new TermQuery(typesTerm), BooleanClause.Occur.MUST);
        QueryWrapperFilter filter = new QueryWrapperFilter(qry);

        // only documents having a lastMod field
        FieldValueFilter existsFilter = new FieldValueFilter("lastMod");
        ConstantScoreQuery qExiste = new ConstantScoreQuery(existsFilter);

        // Hits are documents with a lastMod field, narrowed by the filter to the exact chpKey and
        // type terms. Two hits are requested so that a duplicate can be detected without
        // collecting more.
        TopDocs topDocs = mSearcher.search(qExiste, filter, 2);
        if (topDocs == null || topDocs.scoreDocs.length == 0) {
            return null;
        }

        // A second hit means the key and type pair is not unique; because only two hits are
        // requested, the message reports 2 here.
        if (topDocs.scoreDocs.length > 1) {
            throw new IllegalStateException("ChapterKey duplicates in index ("+topDocs.scoreDocs.length+")");
        }
        return mSearcher.doc(topDocs.scoreDocs[0].doc);
    }
}
