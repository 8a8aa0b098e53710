/*
 * Callback that receives the meta info list when it changes.
 */
package com.selravel.jwhelper.library.meta;

public interface MetaListConsumer {
    public void onMetaListChanged(MetaInfoList list);
}
