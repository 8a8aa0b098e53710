package com.selravel.jwhelper.core.data.registry;

/**
 * Added to the change listeners of every active file
 */
public final class DataFileRegistry$FileChangeListener {

    /**
     * One instance per registry, so add and remove in DataFileRegistry$3 hit the same object.
     */
    public final DataFileRegistry registry;

    public DataFileRegistry$FileChangeListener(DataFileRegistry registry) {
        this.registry = registry;
    }
}
