/*
 * Gives read access to the search index of one locale. getSearchConnector opens the index
 * directory on first use, acquires a single searcher from a SearcherManager and wraps it in a
 * SearchConnector, which is reused until close. close gives the searcher back, then closes the
 * manager and the directory. search turns the query into ordered wildcard terms near one another,
 * groups hits by chapter key and builds a ChpResult for each hit, looking up the publication key
 * in the chapter's meta document.
 */
package com.selravel.jwhelper.search.index;

import android.util.Log;

import androidx.constraintlayout.core.SolverVariable$Type$IntEnumValues;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.search.searchIndex.IndexerHandle;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.search.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.store.FSDirectory;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * Handle for a search connection to lucence. close when finished searching
 */
public final class IndexSearchHandle implements IndexerHandle {
    public final Locale locale;
    public final File indexDir;
    /**
     * mSearcherManager, mDirectory and searcher are set together in getSearchConnector and cleared
     * together in close.
     */
    public SearcherManager mSearcherManager;
    private FSDirectory mDirectory;
    public IndexSearcher searcher;
    public SearchConnector searchConnector;

    public IndexSearchHandle(File indexDir, Locale locale) {
        this.indexDir = indexDir;
        this.locale = locale;
    }

    @Override
    public final void close() {
        if(searchConnector != null){
            searchConnector = null;
        }
        if(searcher != null){
            try{
                // The acquired searcher must be released before its manager closes, and the
                // directory closes last because both read from it.
                mSearcherManager.release(searcher);
                mSearcherManager.close();
                mDirectory.close();
            } catch(IOException e){
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                // On failure the method returns before the fields are cleared, so they still refer
                // to the old objects.
                return;
            }
            searcher = null;
            mSearcherManager = null;
            mDirectory = null;
        }
    }

    /**
     * Lazily opens the index and reuses the same connector until close. Throws an IOException when
     * the index directory does not exist (no chapter indexed yet), which callers handle as no hit
     * and "not indexed".
     */
    public final SearchConnector getSearchConnector() throws IOException {
        if(searchConnector == null){
            if(searcher == null){
                // The return null below is reached only if the helper call returns normally;
                // search treats a null connector as an empty result.
                if(!indexDir.exists()){
                    LocalDate$ThrowHelper.ioException(indexDir + " not existing", "Index dir ");
                    return null;
                }
                FSDirectory dir = FSDirectory.open(indexDir);

                // A null SearcherFactory makes Lucene use its default factory.
                mSearcherManager = new SearcherManager(dir, null);
                mDirectory = dir;
                // acquire raises the searcher's reference count, which close balances with
                // release.
                searcher = mSearcherManager.acquire();
            }
            searchConnector = new SearchConnector(searcher);
        }
        return searchConnector;
    }

    public final ArrayList search(String query) throws EOFException, CorruptIndexException, IOException {
        ArrayList result = new ArrayList();

        SearchConnector handle = getSearchConnector();
        if(handle == null){
            return result;
        }
        GroupingSearch groupingSearch = handle.mGroupingSearch;
        IndexSearcher searcher = handle.mSearcher;

        // Example: "  Faith  Hope " is trimmed, lowercased with the default locale and split on
        // runs of whitespace, giving ["faith","hope"]. Any * or ? the user typed keeps its
        // wildcard meaning in the queries below.
        String[] parts = query.trim().toLowerCase().split("[\\s]+");
        SpanQuery[] spanParts = new SpanQuery[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            Term term = new Term("text", part);
            WildcardQuery searchTermQuery = new WildcardQuery(term);
            SpanQuery spanQuery = new SpanMultiTermQueryWrapper(searchTermQuery);
            spanParts[i] = spanQuery;
        }
        // The parts must match in the order typed, within a slop of 10 positions.
        SpanNearQuery snq = new SpanNearQuery(spanParts, 10, true);

        // Asks for at most 30 chapter groups from offset 0. With the connector's limit of 10
        // documents per group, this yields at most 300 results.
        final TopGroups topGroups = groupingSearch.search(searcher, snq, 0, 30);
        for (GroupDocs topGroup : topGroups.groups) {
            for (ScoreDoc scoreDoc : topGroup.scoreDocs) {
                Document doc = searcher.doc(scoreDoc.doc);

                ChpResult matchingChp = null;
                IndexableField chpKeyField = doc.getField("chpKey");

                // Hits without a chpKey field produce no result.
                if(chpKeyField != null){
                    String chpKey = chpKeyField.stringValue();
                    int parId = doc.getField("parId").numericValue().intValue();
                    String typeStr = doc.getField("type").stringValue();
                    int match = 0;
                    // Maps the stored type string back to its int by comparing it with getFieldKey
                    // of each candidate value. If nothing matches, match stays 0.
                    for(int type : SolverVariable$Type$IntEnumValues.values(2)){
                        if(DataSource$IntEnumAndStringHelpers.getFieldKey(type).equals(typeStr)){
                            match = type;
                            break;
                        }
                    }
                    String pubKey = null;
                    try{
                        // A failed meta lookup is only logged; pubKey stays null and the hit is
                        // still returned.
                        Document meta = handle.getMeta(match, chpKey);
                        if(meta != null){
                            pubKey = meta.get("pubKey");
                        }
                    }catch(IOException e){
                        Log.e("IndexSearchHandle", "Could not get index meta for " + chpKey);
                    }
                    // Document.get returns the first stored text value. For a notes document with
                    // several text fields, this is the first note's text.
                    matchingChp = new ChpResult(chpKey, pubKey, parId, match, doc.get("text"), locale);
                }
                if(matchingChp != null){
                    result.add(matchingChp);
                }
            }
        }
        return result;
    }


    @Override
    public final String toString() {
        return "IndexSearchHandle@" + Integer.toHexString(hashCode()) + "{" +
                "locale=" + locale +
                '}';
    }
}
