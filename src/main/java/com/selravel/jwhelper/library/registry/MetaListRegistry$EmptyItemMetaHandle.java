/*
 * Item meta handle that never has metadata: getMeta always returns null, so callers must handle
 * null.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;

public final class MetaListRegistry$EmptyItemMetaHandle implements ItemMetaHandle {
    public MetaListRegistry$EmptyItemMetaHandle() {
    }

    @Override
    public MetaInfo getMeta() {
        return null;
    }
}
