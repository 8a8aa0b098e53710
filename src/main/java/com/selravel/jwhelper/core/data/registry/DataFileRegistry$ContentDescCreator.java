package com.selravel.jwhelper.core.data.registry;

import com.selravel.jwhelper.merged.ObservableProperty;

/**
 * Creates the xml file info for a key
 */
public interface DataFileRegistry$ContentDescCreator {
    /**
     * Returns the xml file info for the given key.
     */
    ObservableProperty createXmlInfo(Object key);
}
