/*
 * Callback that receives a key, a tag, a content handle and a list.
 */
package com.selravel.jwhelper.core.data.registry;

import java.util.List;

public interface FileContentRegistry$TagNotifyConsumer {

    void notifyChange(Object key, String tag, FileContentRegistry$FileContentHandle handle, List list);

}
