/*
 * Final step of an indexing future chain, with kind choosing what happens to the produced indexer.
 * Kind 0 writes an NtsIndexer straight into the ChpDataIndexWriter given as target and logs any
 * IOException. Kind 1 queues a ChpTxtIndexer, and every other kind queues an NtsIndexer, as a
 * ChpContentIndexTask on the target IndexManager's asyncLoader.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.Debug;

import java.io.IOException;
import java.util.function.Consumer;

public final class ReIndexConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ReIndexConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        // target and the accepted object must have the types this kind expects, otherwise the
        // casts throw ClassCastException.
        switch(kind) {
            case(0):
                NtsIndexer ntsIndexer = (NtsIndexer) o;
                try {
                    ((ChpDataIndexWriter) target).index(ntsIndexer);
                } catch (IOException e) {
                    Debug.printException(e);
                }
                break;
            case(1):
                ChpTxtIndexer txtIndexer = (ChpTxtIndexer) o;
                ChpContentIndexTask task = new ChpContentIndexTask((IndexManager) target, txtIndexer);
                ((IndexManager) target).asyncLoader.addTask(task);
                break;
            default:
                NtsIndexer ntsIndexer2 = (NtsIndexer) o;
                ChpContentIndexTask contentIndexTask = new ChpContentIndexTask((IndexManager) target, ntsIndexer2);
                ((IndexManager) target).asyncLoader.addTask(contentIndexTask);
        }
    }
}
