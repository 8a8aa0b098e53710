package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.function.Consumer;

/**
 * Both branches queue a ChpContentIndexTask on the manager's asyncLoader, so it must hold an
 * AsyncTaskHandler. classId 0 expects a ChpTxtIndexer; any other value expects an NtsIndexer.
 */
public final class IndexTaskManager$1 implements Consumer {
    public final byte classId;
    public final IndexTaskManager this$0;
    public final ChpKeyIdent val$ident;

    public IndexTaskManager$1(IndexTaskManager manager, ChpKeyIdent ident, byte cid) {
        this.classId = cid;
        this.this$0 = manager;
        this.val$ident = ident;
    }

    @Override
    public final void accept(Object o) {
        switch(this.classId) {
            case 0:
                ChpTxtIndexer txtIndexer = (ChpTxtIndexer) o;
                ChpKeyIdent txtIdent = this.val$ident;
                AsyncTaskHandler txtHandler = (AsyncTaskHandler) this.this$0.asyncLoader;
                ChpContentIndexTask txtTask = new ChpContentIndexTask(this.this$0, txtIdent, txtIndexer);
                txtHandler.addTask(txtTask);
                break;
            default:
                NtsIndexer ntsIndexer = (NtsIndexer) o;
                ChpKeyIdent ntsIdent = this.val$ident;
                AsyncTaskHandler ntsHandler = (AsyncTaskHandler) this.this$0.asyncLoader;
                ChpContentIndexTask ntsTask = new ChpContentIndexTask(this.this$0, ntsIdent, ntsIndexer);
                ntsHandler.addTask(ntsTask);
                break;
        }
    }
}
