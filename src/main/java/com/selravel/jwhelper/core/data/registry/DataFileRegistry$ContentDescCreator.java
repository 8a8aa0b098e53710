package com.selravel.jwhelper.core.data.registry;

import kotlin.properties.ObservableProperty;

/**
 * Creates the xml file info for a key
 */
public interface DataFileRegistry$ContentDescCreator {
    /**
     * Returns the xml file info for the given key.
     */
    ObservableProperty createXmlInfo(Object key);
}
