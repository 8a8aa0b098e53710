/*
 * List handle backed by a file content entry. It fetches the meta list stored under one tag,
 * either by waiting on a content request or by reading the current content without waiting. The
 * non-blocking getter is the default.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;

import java.util.concurrent.ExecutionException;

public final class MetaListRegistry$MetaHandle extends FileContentRegistry$FileContentHandle implements LibMetaInfos$MetaListHandle {
    public final String mMetaItemTag;

    public MetaListRegistry$MetaHandle(String pMetaItemTag) {
        mMetaItemTag = pMetaItemTag;
    }

    @Override
    public MetaInfoList getMetaList() {
        return getMetaList(false);
    }

    @Override
    public MetaInfoList getMetaList(boolean pBlocking) {
        String metaItemTag = mMetaItemTag;
        if (pBlocking) {
            // Waits on the request's result, and any ExecutionException or InterruptedException is
            // rethrown wrapped in a RuntimeException.
            try {
                return (MetaInfoList) getFile().requestContent(metaItemTag).get();
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Returns whatever getContent yields for the tag at this moment, cast to a meta list.
            return (MetaInfoList) getContent(metaItemTag, false);
        }
    }
}
