/*
 * Marker interface with no methods that selects the search register and unregister overloads.
 */
package com.selravel.jwhelper.search.searchIndex;

public interface IndexSearchConsumer {
}
