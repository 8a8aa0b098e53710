/*
 * Base for indexers that turn one chapter's content into Lucene documents, one per paragraph.
 * Subclasses fill chpDocs in runIndexing through addParEntry, which stamps each document with the
 * paragraph id, the indexer's type key and the chapter key.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.core.search.searchIndex.Indexer;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;

public abstract class ChpContentIndexer implements Indexer {
    public final String chpKey;
    public final String pubIntName;
    public ArrayList chpDocs;
    public final long dataTimeStamp;
    public final StringField typeField;

    public ChpContentIndexer(String chpKey, String pubIntName, long dataTimeStamp) {
        // getType() is called from this constructor before any subclass field is set. Overrides
        // must therefore return a value that does not depend on subclass state, as both shown
        // subclasses do by returning a constant.
        StringField stringField = new StringField("type", DataSource$IntEnumAndStringHelpers.getFieldKey(getType()), Field.Store.YES);
        this.typeField = stringField;
        this.chpKey = chpKey;
        this.pubIntName = pubIntName;
        this.dataTimeStamp = dataTimeStamp;
        this.chpDocs = new ArrayList();
    }

    /**
     * The caller passes a document that already holds its content fields. Here the lookup fields
     * that search results are read back from are added, and the document is queued.
     */
    public final void addParEntry(int parId, Document document) {
        Field.Store store = Field.Store.YES;
        document.add(new IntField("parId", parId, store));
        // The same typeField instance is shared by every document this indexer produces.
        document.add(this.typeField);
        document.add(new StringField("chpKey", this.chpKey, store));
        this.chpDocs.add(document);
    }

    public abstract int getType();

    public abstract void runIndexing();
}
