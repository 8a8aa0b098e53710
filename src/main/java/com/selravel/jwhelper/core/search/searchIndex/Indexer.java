/*
 * Implementations index content through the given Lucene IndexWriter; I/O failures propagate.
 */
package com.selravel.jwhelper.core.search.searchIndex;

import org.apache.lucene.index.IndexWriter;

import java.io.IOException;

public interface Indexer{
  public void index(IndexWriter writer) throws IOException;
}
