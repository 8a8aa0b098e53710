/*
 * Receives a content change: key, xpath, sender and a copy of the consumer list.
 */
package com.selravel.jwhelper.data;

import java.util.ArrayList;

public interface FileContentRegistry$TagNotifyConsumer {
    void notifyChange(Object key, String xpath, DataContentXmlBase sender, ArrayList addAllCons);
}
