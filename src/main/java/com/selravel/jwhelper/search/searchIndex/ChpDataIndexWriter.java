/*
 * Replaces one chapter's documents of one type in a Lucene index. index deletes the old documents
 * that match both chapter key and type, builds a metadata document, lets the indexer append its
 * paragraph documents, and adds the whole list to the IndexWriter. Nothing is committed here.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryRootItemIdent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;

public final class ChpDataIndexWriter {
    public final IndexWriter writer;

    public ChpDataIndexWriter(IndexWriter writer) {
        this.writer = writer;
    }

    public void index(ChpContentIndexer indexer) throws IOException {
        String chpKey = indexer.chpIdent.getChapterKey();
        // Both clauses are MUST, so only documents with this chapter key and this indexer's type
        // are removed; documents of other types for the same chapter stay.
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("chpKey", chpKey)), BooleanClause.Occur.MUST);
        query.add(new TermQuery(new Term("type", indexer.getTypeValue())), BooleanClause.Occur.MUST);
        writer.deleteDocuments(query);

        // Resetting the list puts the metadata document first, ahead of every paragraph document
        // that runIndexing adds.
        indexer.chpDocs = new ArrayList<>();
        Document docMeta = new Document();
        docMeta.add(new StringField("chpKey", indexer.chpIdent.getChapterKey(), Field.Store.YES));
        docMeta.add(indexer.typeField);
        // lastMod holds the data timestamp that IndexManager.isIndexed later compares with the
        // text file's modification time.
        docMeta.add(new LongField("lastMod", indexer.dataTimeStamp, Field.Store.YES));
        LibraryRootItemIdent parIdent = LibraryInfoCache.getParentPublicationIdent(indexer.chpIdent);
        // pubKey is left out when no parent publication is found.
        if (parIdent != null) {
            docMeta.add(new StringField("pubKey", parIdent.getIntName(), Field.Store.YES));
        }
        indexer.chpDocs.add(docMeta);
        indexer.runIndexing();
        writer.addDocuments(indexer.chpDocs);
    }
}
