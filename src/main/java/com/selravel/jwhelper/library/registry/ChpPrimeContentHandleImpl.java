/*
 * Handle for a chapter's primary file that exposes the chapter text under chapTxt and its metadata
 * under meta. setFileHandle passes meta as the file's single side-load item and installs a
 * FileStore$1 override bound to this handle. It must run before the getters, which reach the
 * content through the stored handle. getChpTxt and getMeta read content through getContent, while
 * requestChpTxt returns a future that loads it.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

public final class ChpPrimeContentHandleImpl extends FileContentRegistry$FileContentHandle implements ChpPrimeContentHandle, ItemMetaHandle {
    public final ChpKeyIdent chpIdent;
    public PrimeFileContRegistry$ChpPrimeContentHandleCreator unavailableListener;
    /**
     * Starts as STATUS_UNSET, and nothing in this class changes it. getAvailStatus only reports
     * the current value.
     */
    public DataStatus availStatus = DataStatus.STATUS_UNSET;

    public ChpPrimeContentHandleImpl(ChpKeyIdent chpKey) {
        chpIdent = chpKey;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        mFileHandle = fileHandle;
        fileHandle.mFile.setSideLoadItems(Collections.singletonList("meta"));
        fileHandle.addItemLoadOverride(new FileStore$1(this, (byte) 3));
    }

    @Override
    public final ChapterTextContainer getChpTxt() {
        return (ChapterTextContainer)getContent("chapTxt", false);
    }

    @Override
    public final CompletableFuture requestChpTxt() {
        return getFile().requestContent("chapTxt");
    }

    @Override
    public final MetaInfo getMeta() {
        // The meta item is cast to ChapterMeta, so a stored value of a different type fails with
        // ClassCastException.
        return (ChapterMeta) getContent("meta", false);
    }

    @Override
    public final DataStatus getAvailStatus() {
        return availStatus;
    }

    @Override
    public final String toString() {
        // The text is based on identity, since it does not include the chapter key.
        return "ChpPrimeContentHandleImpl@" + Integer.toHexString(hashCode());
    }
}
