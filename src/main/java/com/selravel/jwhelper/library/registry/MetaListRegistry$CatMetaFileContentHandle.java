/*
 * Metadata list handle for a catalog file. It keeps an index task manager and a default bible key
 * alongside the file id that is passed to MetaListRegistry$MetaHandle. setFileHandle stores the
 * handle and registers a FileStore$1 override bound to this handle.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.search.index.IndexTaskManager;

public final class MetaListRegistry$CatMetaFileContentHandle extends MetaListRegistry$MetaHandle {
    public final IndexTaskManager taskManager;
    public final BibleIdKey defBible;

    public MetaListRegistry$CatMetaFileContentHandle(IndexTaskManager taskManager, String fileId, BibleIdKey bible) {
        super(fileId);
        this.taskManager = taskManager;
        defBible = bible;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        mFileHandle = fileHandle;
        fileHandle.addItemLoadOverride(new FileStore$1(this, (byte) 4));
    }
}
