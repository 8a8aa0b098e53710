package com.selravel.jwhelper.search.searchIndex;

/**
 * Marker for consumers that register index writers at the IndexManager
 */
public interface IndexWriteConsumer {
}
