/*
 * Runs full-text searches over a per-locale Lucene index and turns the hits into book links.
 * searchInLocalLibrary builds an ordered span query over the "text" field of child documents. It
 * joins the hits to their parent chapter documents and reads the chapter key and parId of the best
 * hits. Index access goes through a lazily created, shared Guava cache of SearcherManager wrappers
 * keyed by locale. Each search invalidates its locale's entry afterwards, which releases the
 * searcher and closes the manager, so the next search opens the index again.
 */
package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainSearchAdapter;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.CachingWrapperFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.search.join.ToParentBlockJoinCollector;
import org.apache.lucene.search.join.ToParentBlockJoinQuery;
import org.apache.lucene.search.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class FulltextSearch {

    /**
     * Each whitespace-separated word becomes a lowercased wildcard query on "text", so wildcard
     * characters typed by the user take effect. Example: "good news" needs "good" followed by
     * "news". A blank term still yields one empty word.
     */
    private static Query getQuery(String searchTerm) {
        String[] searchTerms = searchTerm.trim().split("[\\s]+");// split by spaces
        SpanQuery[] spanQueryArticleTitle = new SpanQuery[searchTerms.length];
        int i=0;
        for(String term: searchTerms) {
            WildcardQuery subQueryItem = new WildcardQuery(new Term("text", term.toLowerCase()));
            spanQueryArticleTitle[i] = new SpanMultiTermQueryWrapper<WildcardQuery>(subQueryItem);
            i++;
        }

        // all terms in order, at most 10 positions apart
        SpanNearQuery spanNearQuery = new SpanNearQuery(spanQueryArticleTitle, 10, true);

        return spanNearQuery;
    }

    /**
     * Search the local fulltext index of the locale, results are grouped by chapter
     * @param searchTerm
     * @param locale
     * @return
     */
    public static synchronized ArrayList<MainSearchAdapter.SearchResult> searchInLocalLibrary(String searchTerm, Locale locale) {
        Debug.printInfo("Search in app index for '" + searchTerm + "'");
        ArrayList<MainSearchAdapter.SearchResult> result = new ArrayList<>();

        // Parents are the documents whose "type" is "chapter". The block join maps each matching
        // child to the parent of its block and scores the parent by its best child.
        Filter parentFilter = new CachingWrapperFilter(new QueryWrapperFilter(new TermQuery(new Term("type", "chapter"))));

        ToParentBlockJoinQuery childJoinQuery = new ToParentBlockJoinQuery(getQuery(searchTerm), parentFilter, ToParentBlockJoinQuery.ScoreMode.Max);
        BooleanQuery query = new BooleanQuery();
        query.add(childJoinQuery, BooleanClause.Occur.MUST);

        // grouping by parent chapter, get the max scores matches for each group
        try {
            // Keeps up to 50 chapters ordered by relevance and tracks child scores.
            final ToParentBlockJoinCollector c = new ToParentBlockJoinCollector(Sort.RELEVANCE, 50, true, false);
            IndexSearcher indexSearcher = IndexSearcherCache.getIndexSearcher(locale);

            indexSearcher.search(query, c);
            // Returns at most 5 child hits per chapter, starting at offset 0 in both the group
            // list and each group.
            TopGroups topDocs = c.getTopGroups(childJoinQuery, null, 0, 5, 0, /*Groups sorted by maximum score*/true);

            if (topDocs != null) {
                Debug.print("topDocs.scoreDocs " + topDocs.groups.length);
                // show only top match if amount of result entrys is too high
                boolean showOnlyMaxScoreEntryForResult = topDocs.groups.length > 8;

                for (GroupDocs groupMatches: topDocs.groups) {
                    try {
                        // groupValue holds the parent document id; a negative value has no parent
                        // document, so the group is skipped.
                        if(((Integer) groupMatches.groupValue) < 0) {
                            Debug.print("Warning, groupdoc without doc reference found " + groupMatches.groupValue);
                        } else {
                            Document linkedDoc = indexSearcher.doc(((Integer) groupMatches.groupValue));
                            String chapterKey = linkedDoc.get("chpKey");

                            // Example: with 12 chapters, each contributes only its first hit,
                            // giving 12 results. With 3 chapters of 5 hits each, all 15 are
                            // listed.
                            if (showOnlyMaxScoreEntryForResult && groupMatches.scoreDocs.length > 0) {
                                Document scoreDocs = indexSearcher.doc(groupMatches.scoreDocs[0].doc);
                                result.add(new MainSearchAdapter.BookLinkLocalSearchResult(createBookLink(chapterKey, scoreDocs, locale)));
                            } else {
                                for (ScoreDoc scoreDoc: groupMatches.scoreDocs) {
                                    Document doc = indexSearcher.doc(scoreDoc.doc);
                                    result.add(new MainSearchAdapter.BookLinkLocalSearchResult(createBookLink(chapterKey, doc, locale)));
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Only this group is dropped. A NumberFormatException from createBookLink
                        // is not an IOException, so it ends the loop through the outer catch and
                        // keeps the earlier results.
                        Debug.printError("Search exception, entry skiped " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an unavailable index, returns the results gathered so far,
            // possibly none.
            Debug.printError("Search not possible " + e.getMessage());
        } finally {
            // Invalidating triggers onRemoval, which releases the searcher and closes its manager.
            // The searcher used above must not be touched afterwards.
            IndexSearcherCache.getIndexSearcherCache().invalidate(locale);
        }
        return result;
    }

    private static BookLink createBookLink(String chapterKey, Document doc, Locale locale) {
        // A missing or non-numeric parId throws NumberFormatException. The same id is passed as
        // both start and end of the link.
        int parId = Integer.parseInt(doc.get("parId"));
        Debug.print("result: chpKey " + chapterKey + " parId " + parId + " " +  doc.get("text"));
        BookLink bookLink = BookLinkInterfaces.createBookLink(chapterKey, parId, parId, locale);
        return bookLink;
    }

    public static class FileIndexSearcher {
        /**
         * Get IndexSearcher instance from cache.
         * Always call this (or based function), never create instance by hand.
         *
         * Note, that on multiple calls within long time, the instance may have been droped (and cleanup)
         * @param locale
         * @return
         * @throws IOException
         */
        protected IndexSearcher getIndexSearcher(Locale locale) throws IOException {
            return IndexSearcherCache.getIndexSearcher(locale);
        }

        /**
         * The index is a ".searchIndex" directory under the locale's content directory.
         * IndexSearcherCache opens it only if it exists.
         */
        public static File getIndexFile(Locale locale) {
            return new File(ReaderWriterRoutines.getFilePath_ContentDir(locale), ".searchIndex");
        }
    }



    /**
     * Cache of SearcherManager wrappers per locale.
     * Entries expire 5 minutes after creation; on removal the acquired IndexSearcher
     * is released and the SearcherManager is closed.
     */
    protected static class IndexSearcherCache implements RemovalListener<Locale, IndexSearcherCache.SearcherWrapper> {
        /**
         * Holds at most CACHE_SIZE (3) locales. Loading a fourth evicts one, which closes its
         * wrapper through onRemoval.
         */
        private LoadingCache<Locale, SearcherWrapper> mCache;

        private static final int CACHE_SIZE = 3;
        private static IndexSearcherCache mIndexSearcherList;

        /**
         * Synchronized, so concurrent first calls cannot create two shared caches.
         */
        public static synchronized IndexSearcherCache getIndexSearcherCache() {
            if(mIndexSearcherList == null) {
                mIndexSearcherList = new IndexSearcherCache();
            }
            return mIndexSearcherList;
        }

        IndexSearcherCache() {
            mCache = CacheBuilder.newBuilder()
                    .maximumSize(CACHE_SIZE)
                    .expireAfterWrite(5, TimeUnit.MINUTES)
                    .removalListener(this)
                    .build(
                            new CacheLoader<Locale, SearcherWrapper>() {
                                @Override
                                public SearcherWrapper load(Locale locale) throws IOException {
                                    return createItem(locale);
                                }
                            });
        }

        /**
         * Loads the wrapper on first use per locale. If the index is missing, the loader returns
         * null, which Guava rejects with an unchecked exception rather than an IOException.
         */
        public static IndexSearcher getIndexSearcher(Locale locale) throws IOException {
            try {
                LoadingCache<Locale, SearcherWrapper> srchCache = getIndexSearcherCache().mCache;
                return srchCache.get(locale).getIndexSearcher();
            } catch (ExecutionException e) {
                throw new IOException(e);
            }
        }

        /**
         * Returns null when the index directory does not exist. A null SearcherFactory makes
         * Lucene use its default.
         */
        private static SearcherWrapper createIndexSearcher(Locale locale) throws IOException {
            SearcherWrapper item = null;
            File path = FileIndexSearcher.getIndexFile(locale);
            if(path.exists()) {
                Directory directory = FSDirectory.open(path);
                SearcherManager searcherManager = new SearcherManager(directory, null);
                item =  new SearcherWrapper(searcherManager);
            }
            return item;
        }

        /**
         * @param locale
         * @return the new wrapper or null if the index is not available
         */
        public SearcherWrapper createItem(Locale locale) {
            SearcherWrapper newItem;
            try {
                newItem = createIndexSearcher(locale);
            } catch (IOException e) {
                e.printStackTrace();
                newItem = null;
            }
            return newItem;
        }

        @Override
        public void onRemoval(RemovalNotification<Locale, SearcherWrapper> notification) {
            // Runs on expiry, size eviction and explicit invalidation. A null load is never
            // stored, so the value here is a real wrapper.
            notification.getValue().close();
        }

        /**
         * Remove IndexReader and order internal close of instance
         * @param locale
         */
        public void invalidate(Locale locale) {
            // Acts on the shared instance, not on this object, so every IndexSearcherCache gives
            // the same effect.
            getIndexSearcherCache().mCache.invalidate(locale);
        }

        /**
         * Remove all IndexReader and order close of all instances
         */
        public void invalidateAll() {
            getIndexSearcherCache().mCache.invalidateAll();
        }


        static class SearcherWrapper {
            private SearcherManager mSearcherManager;
            private IndexSearcher mIndexSearcher;

            public SearcherWrapper(SearcherManager searcherManager) {
                mSearcherManager = searcherManager;
            }

            /**
             * Acquire the current IndexSearcher, it is released by close().
             * @return the acquired IndexSearcher
             */
            public synchronized IndexSearcher getIndexSearcher() {
                // The searcher is acquired once and released in close().
                if (mIndexSearcher == null) {
                    // Acquires only once; later calls return the same searcher until close()
                    // releases it.
                    mIndexSearcher = mSearcherManager.acquire(); // threadsave itself
                }
                return mIndexSearcher;
            }

            /**
             * Release the last acquired IndexSearcher and close the SearcherManager
             */
            public void close() {
                Debug.print("close searcher " + mIndexSearcher);
                try {
                    // Release happens only if a searcher was acquired. An IOException from release
                    // skips closing the manager.
                    if(mIndexSearcher != null) {
                        mSearcherManager.release(mIndexSearcher); // threadsave itself
                    }
                    mSearcherManager.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
