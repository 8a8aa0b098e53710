/*
 * Reacts to SearchIndexer loader events. When all tasks have finished, it drops the cached index
 * writers and searchers so later use opens them again. A failed chapter task is only logged, and
 * only in developer mode.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions;
import com.selravel.jwhelper.dataloader.LoaderTaskActions;
import com.selravel.jwhelper.tools.ProgressStatusListener;

public class IndexerTaskListener implements LoaderActions.OnAllTaskFinished, LoaderTaskActions.OnTaskFailedListener {
    public final SearchIndexer searchIndexer;

    public IndexerTaskListener(SearchIndexer searchIndexer) {
        this.searchIndexer = searchIndexer;
    }

    @Override
    public void onFinished(BaseTreadedLoader loader, ProgressStatusListener listener) {
        SearchIndexer searchIndexer1 = (SearchIndexer) loader;
        // remove the cached indexWriters
        searchIndexer.mIndexWriterCache.mCache.invalidateAll();
        // cleanUp runs the cache's pending maintenance right away instead of on a later cache
        // access.
        searchIndexer.mIndexWriterCache.mCache.cleanUp();
        // drop the cached searchers, they are rebuilt when used next time
        searchIndexer.mIndexSearcherCache.mCache.invalidateAll();
    }

    @Override
    public void onTaskFailed(Object task, Exception exception, BaseTreadedLoader loader) {
        // These casts assume the task is a chapter identification and the loader a SearchIndexer.
        // Any other type throws ClassCastException before the logging check.
        ChapterIdentificationByKey identification = (ChapterIdentificationByKey) task;
        SearchIndexer indexer = (SearchIndexer) loader;
        if (Debug.isDeveloperMode())
        {
            Debug.printException(exception);
        }
    }

    @Override
    public void onFailed(Exception exception) {
        // ignored
    }
}
