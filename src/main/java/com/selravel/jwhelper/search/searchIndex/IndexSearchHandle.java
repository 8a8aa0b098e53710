/*
 * Keeps a lazily opened search view of one locale's on-disk index and runs word searches against
 * it. getIndex builds a DateRange from the index path and locale on first use and caches it in
 * searcher. searchInLocalLibrary reads the SearchConnector from that DateRange's start field and
 * queries with Lucene span and grouping searches. Each hit becomes a ChpResult with a chapter
 * ident, paragraph id, content type and text. close releases the acquired IndexSearcher, closes
 * its ReferenceManager and the underlying directory, then clears searcher so the next getIndex
 * opens a fresh one.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import androidx.constraintlayout.core.SolverVariable$Type$IntEnumValues;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.wol.WolException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;

/**
 * Helper class for IndexManager, handles/references search io streams and caches them
 */
public final class IndexSearchHandle extends IndexManager$IndexerHandle {
    /**
     * Null until getIndex runs, and null again after close; its start field holds the
     * SearchConnector and its end field the index locale read by the search.
     */
    public DateRange searcher; // For search versions of the index
    public final File indexFilePath;
    public final Locale locale;
    
    public IndexSearchHandle(File indexFilePath, Locale locale) {
        this.indexFilePath = indexFilePath;
        this.locale = locale;
    }

    /**
     * Closes all associated streams if open
     */
    @Override
    public final void close() {
        // Nothing to release when the index was never opened or has already been closed.
        if (searcher != null) {
            SearchConnector oldSearcher = (SearchConnector) searcher.start;
            if (oldSearcher != null) {
                ReferenceManager<IndexSearcher> oldManager = oldSearcher.mSearcherManager;
                try {
                    // The acquired searcher goes back to its manager before the manager is closed,
                    // and the directory is closed last because the reader was opened from it.
                    if (oldSearcher.mSearcher != null) {
                        oldManager.release(oldSearcher.mSearcher);
                    }
                    if (oldManager != null) {
                        oldManager.close();
                    }
                    ((DirectoryReader) oldSearcher.mSearcher.getIndexReader()).directory().close();
                }catch (IOException e) {
                    // Close failures are only logged; searcher is still cleared below.
                    Debug.printException(e);
                }
            }
            // Clearing the field makes the next getIndex build a new DateRange instead of
            // returning the closed one.
            searcher = null;
        }
    }
    
    /**
     * Returns searcher connector for index, which is used to query the index.
     * Warning: ensure that either use of the returned index is finished before you close it,
     * or ensure that all other uses of the index are finished and cleanup has to done on close
     */
    public final synchronized DateRange getIndex() {
        // Synchronized so that concurrent first callers share a single DateRange rather than each
        // opening the index.
        if (searcher == null) {
            searcher = new DateRange(indexFilePath, locale);
        }
        return searcher;
    }

    /**
     * Returns an empty list when the index has no connector. An IOException from the grouped
     * search propagates, while a failed meta lookup for a single hit is only logged.
     */
    public final ArrayList<ChpResult> searchInLocalLibrary(String query) throws IOException {
        DateRange index = getIndex();
        ArrayList<ChpResult> results = new ArrayList<>();
        SearchConnector connector = (SearchConnector) index.start;
        if (connector != null) {
            IndexSearcher indexSearcher = connector.mSearcher;
            GroupingSearch groupingSearch = connector.mGroupingSearch;
            // Every word has to match (wildcards allowed), in order and within 10 positions
            String[] words = query.trim().toLowerCase().split("[\\s]+");
            SpanQuery[] wordQueries = new SpanQuery[words.length];
            for (int i = 0; i < words.length; i++) {
                WildcardQuery wordQuery = new WildcardQuery(new Term("text", words[i]));
                wordQueries[i] = new SpanMultiTermQueryWrapper<>(wordQuery);
            }
            // Group offset 0 and limit 30 keep at most the first 30 groups; their hits are then
            // flattened group by group in that order.
            GroupDocs[] groups = groupingSearch.search(indexSearcher, new SpanNearQuery(wordQueries, 10, true), 0, 30).groups;
            for (GroupDocs group : groups) {
                for (ScoreDoc scoreDoc : group.scoreDocs) {
                    // Loads the hit's stored document, from which chpKey, parId, type and text are
                    // read.
                    Document document = indexSearcher.doc(scoreDoc.doc);
                    Locale indexLocale = (Locale) index.end;
                    String chpKey = document.getField("chpKey").stringValue();
                    int parId = document.getField("parId").numericValue().intValue();
                    String type = document.getField("type").stringValue();

                    // Resolve the publication of the chapter from the index meta data
                    IdentFactory$PubIdentKeyImpl pubIdent = null;
                    try {
                        // The meta document is looked up by chapter key and stored type, and its
                        // pubKey decides which publication becomes the chapter's parent.
                        Document meta = connector.getMeta(chpKey, type);
                        if (meta != null) {
                            String pubKey = meta.get("pubKey");
                            if (pubKey != null) {
                                IdentFactory$PubIdentKeyImpl ident = new IdentFactory$PubIdentKeyImpl(pubKey, indexLocale);
                                // The publication ident is still used when the parent lookup
                                // throws WolException; it just has no parent.
                                DateRange pubRange = new DateRange(pubKey, indexLocale, 2, false);
                                try {
                                    ident.parent = pubRange.getParentIdent();
                                } catch (WolException e) {
                                    // Parent stays unset
                                }
                                pubIdent = ident;
                            }
                        }
                    } catch (IOException e) {
                        Log.e("SearchHandle", "Could not get index meta for " + chpKey);
                    }

                    IdentFactory$ChpIdentImpl chpIdent;
                    // With a resolved publication, the chapter takes that ident's locale and links
                    // to it as parent; otherwise it uses the index locale and has no parent.
                    if (pubIdent != null) {
                        chpIdent = new IdentFactory$ChpIdentImpl(chpKey, pubIdent.getLocale());
                        chpIdent.parent = pubIdent;
                    } else {
                        chpIdent = new IdentFactory$ChpIdentImpl(chpKey, indexLocale);
                    }

                    // Map stored type value to content type (1 = chapter text, 2 = chapter notes, 0 = unknown)
                    int contentType = 0;
                    // A candidate of 1 is compared with "chpTxt" and 2 with "chpNts", which is the
                    // type value NtsIndexer writes, and the first match wins; a stored type
                    // matching neither leaves contentType at 0.
                    for (int candidate : SolverVariable$Type$IntEnumValues.values(2)) {
                        String typeValue;
                        if (candidate == 1) {
                            typeValue = "chpTxt";
                        } else if (candidate == 2) {
                            typeValue = "chpNts";
                        } else {
                            throw null;
                        }
                        if (typeValue.equals(type)) {
                            contentType = candidate;
                            break;
                        }
                    }

                    String text = document.get("text");
                    // Results keep the order of the grouped hits.
                    results.add(new ChpResult(chpIdent, parId, contentType, text));
                }
            }
        }
        return results;
    }

    @Override
    public final String toString() {
        // Identity hash in hex plus the locale, for example "IndexSearchHandle@1b2c3d{locale=de}".
        return "IndexSearchHandle@" + Integer.toHexString(this.hashCode()) +
                "{locale=" + locale +
                '}';
    }
}
