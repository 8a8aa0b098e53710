/*
 * A handle whose only operation is close(), defined by implementers.
 */
package com.selravel.jwhelper.core.search.searchIndex;

public interface IndexerHandle{
  void close();
}
