/*
 * Declares no methods, so any class can implement it unchanged.
 */
package com.selravel.jwhelper.core.search.searchIndex;

public interface IndexWriteConsumer{

}
