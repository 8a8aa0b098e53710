/*
 * Abstract base for per-locale index handles, which the registry closes when they are discarded.
 */
package com.selravel.jwhelper.search.searchIndex;

public abstract class IndexManager$IndexerHandle {
    public abstract void close();
}
