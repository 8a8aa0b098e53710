/*
 * Read-only access to one locale's search index directory. The Lucene directory, SearcherManager,
 * searcher and SearchConnector are opened lazily on first search and reused until close().
 * searchInLocalLibrary turns free text into an ordered proximity query. It groups the hits per
 * chapter, resolves each stored type key back to its constant, and looks up the chapter's meta
 * document to fill in the publication key.
 */
package com.selravel.jwhelper.library.search;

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

public final class IndexSearchHandle implements IndexerHandle {
    public SearchConnector searchConnector;
    public SearcherManager mSearcherManager;
    private FSDirectory mDirectory;
    public IndexSearcher searcher;
    public final File indexDir;
    public final Locale locale;

    public IndexSearchHandle(File file, Locale locale) {
        this.indexDir = file;
        this.locale = locale;
    }

    @Override
    public final void close() {
        SearchConnector searchConnector = this.searchConnector;
        if (searchConnector != null) {
            searchConnector.getClass();
            this.searchConnector = null;
        }
        // The searcher is returned to its manager before the manager and directory are closed. The
        // fields are reset only after all three calls succeed, which lets a later
        // getSearchConnector reopen the index.
        if (this.searcher != null) {
            try {
                this.mSearcherManager.release(this.searcher);
                this.mSearcherManager.close();
                this.mDirectory.close();
            } catch (IOException e) {
                // On an IOException the exception is logged and the method returns early, so the
                // searcher, manager and directory fields keep their values.
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                return;
            }
            this.searcher = null;
            this.mSearcherManager = null;
            this.mDirectory = null;
        }
    }

    /**
     * Opens the index at most once per handle. The connector is cached, and after close() the next
     * call rebuilds everything from indexDir.
     */
    public final SearchConnector getSearchConnector() throws IOException {
        if (this.searchConnector == null) {
            if (this.searcher == null) {
                File file = this.indexDir;
                if (!file.exists()) {
                    // A missing index directory is passed to
                    // LocalDate$ThrowHelper.illegalArgument. If that call returns, null is
                    // returned, and searchInLocalLibrary turns null into an empty list.
                    LocalDate$ThrowHelper.illegalArgument(file, " not existing", "Index dir ");
                    return null;
                }
                FSDirectory open = FSDirectory.open(file);
                SearcherManager searcherManager = new SearcherManager(open, null);
                this.mSearcherManager = searcherManager;
                this.mDirectory = open;
                // The acquired searcher is held until close() releases it, so searches see the
                // index as it was when it was opened.
                this.searcher = (IndexSearcher) searcherManager.acquire();
            }
            SearchConnector searchConnector = new SearchConnector(this.searcher);
            this.searchConnector = searchConnector;
            return searchConnector;
        }
        return this.searchConnector;
    }

    public final ArrayList searchInLocalLibrary(String queryText) throws EOFException, CorruptIndexException, IOException {
        ArrayList results = new ArrayList();
        SearchConnector searchConnector = getSearchConnector();
        if (searchConnector == null) {
            return results;
        }
        GroupingSearch groupingSearch = searchConnector.mGroupingSearch;
        IndexSearcher indexSearcher = searchConnector.mSearcher;
        // Example: "  Love   Peace " becomes ["love", "peace"]. Wildcard characters the user
        // types, such as * or ?, are kept and act as Lucene wildcards.
        String[] words = queryText.trim().toLowerCase().split("[\\s]+");
        SpanQuery[] spanQueryArr = new SpanQuery[words.length];
        for (int i = 0; i < words.length; i++) {
            // Each word becomes a span query so the words can be combined with positional
            // constraints below.
            spanQueryArr[i] = new SpanMultiTermQueryWrapper(new WildcardQuery(new Term("text", words[i])));
        }
        // The words must occur in the given order with at most 10 positions between neighbours. At
        // most 30 chapter groups, starting from the first, are returned, and each group holds up
        // to 10 paragraphs as set in SearchConnector.
        TopGroups search = groupingSearch.search(indexSearcher, new SpanNearQuery(spanQueryArr, 10, true), 0, 30);
        for (GroupDocs groupDocs : search.groups) {
            for (ScoreDoc scoreDoc : groupDocs.scoreDocs) {
                Document doc = indexSearcher.doc(scoreDoc.doc);
                String chpKey = doc.getField("chpKey").stringValue();
                int parId = doc.getField("parId").numericValue().intValue();
                String typeKey = doc.getField("type").stringValue();
                // map the stored type key back to its type constant, 0 if none matches
                int[] values = SolverVariable$Type$IntEnumValues.values(2);
                int length = values.length;
                int type = 0;
                int typeIndex = 0;
                // The type constants are scanned in order, and the first one whose field key
                // equals the stored key wins.
                while (true) {
                    if (typeIndex >= length) {
                        type = 0;
                        break;
                    }
                    type = values[typeIndex];
                    if (DataSource$IntEnumAndStringHelpers.getFieldKey(type).equals(typeKey)) {
                        break;
                    }
                    typeIndex++;
                }
                Document document = null;
                try {
                    // The cached connector is reused here. The meta document is looked up again
                    // for every hit, even when several hits share a chapter.
                    Document meta = getSearchConnector().getMeta(type, chpKey);
                    if (meta != null) {
                        document = meta;
                    }
                } catch (IOException e) {
                    // A failed meta lookup is only logged. The hit is still returned, with a null
                    // publication key.
                    Log.e("IndexSearchHandle", "Could not get index meta for " + chpKey);
                }
                // The publication key comes from the meta document's "pubKey" field. The text is
                // whatever was stored in "text", which is null for unstored chapter text.
                results.add(new ChpResult(chpKey, document != null ? document.get("pubKey") : null, parId, type, doc.get("text"), this.locale));
            }
        }
        return results;
    }

    public final String toString() {
        return "IndexSearchHandle@" + Integer.toHexString(hashCode()) + "{locale=" + this.locale + '}';
    }
}
