/*
 * Used as a Consumer, it receives a finished indexer and hands it to the manager's background
 * queue. accept wraps the indexer, the manager and the chapter ident in a ChpContentIndexTask and
 * adds that task, so the indexing runs later, not inside accept.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.function.Consumer;

/**
 * Both branches queue a ChpContentIndexTask on the manager's asyncLoader, so it must hold an
 * AsyncTaskHandler. classId 0 expects a ChpTxtIndexer; any other value expects an NtsIndexer.
 */
public final class IndexTaskManager$ChpContentIndexTaskQueuer implements Consumer {
    public final byte classId;
    public final IndexTaskManager manager;
    public final ChpKeyIdent ident;

    public IndexTaskManager$ChpContentIndexTaskQueuer(IndexTaskManager manager, ChpKeyIdent ident, byte cid) {
        this.classId = cid;
        this.manager = manager;
        this.ident = ident;
    }

    @Override
    public final void accept(Object o) {
        // The branches differ only in the indexer cast. An argument of the wrong type for classId
        // throws ClassCastException before any task is queued.
        switch(this.classId) {
            case 0:
                ChpTxtIndexer txtIndexer = (ChpTxtIndexer) o;
                AsyncTaskHandler txtHandler = (AsyncTaskHandler) this.manager.asyncLoader;
                ChpContentIndexTask txtTask = new ChpContentIndexTask(this.manager, this.ident, txtIndexer);
                txtHandler.addTask(txtTask);
                break;
            default:
                NtsIndexer ntsIndexer = (NtsIndexer) o;
                AsyncTaskHandler ntsHandler = (AsyncTaskHandler) this.manager.asyncLoader;
                ChpContentIndexTask ntsTask = new ChpContentIndexTask(this.manager, this.ident, ntsIndexer);
                ntsHandler.addTask(ntsTask);
                break;
        }
    }
}
