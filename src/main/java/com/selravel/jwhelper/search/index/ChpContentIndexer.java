/*
 * Base class for per-chapter indexers. A subclass's runIndexing builds one Lucene document per
 * paragraph and passes each one to addParEntry. addParEntry adds the paragraph id, the shared type
 * field and the chapter key, then appends the document to chpDocs. The type value comes from
 * getType, which is 1 here and is overridden by subclasses.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.core.search.searchIndex.Indexer;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;

public abstract class ChpContentIndexer implements Indexer {
    public final StringField typeField;
    public final String chpKey;
    public final String pubIntName;
    public final long dataTimeStamp;
    /**
     * Collects the documents built by addParEntry, in the order in which the subclass loop adds
     * them.
     */
    public ArrayList chpDocs = new ArrayList();

    public ChpContentIndexer(String chapterKey, String pubIntName, long publicationDetailsTimeStamp){
        // getType is called from this constructor, before subclass fields are assigned, so an
        // override must not read subclass state.
        typeField = new StringField("type", DataSource$IntEnumAndStringHelpers.getFieldKey(getType()), Field.Store.YES);
        this.chpKey = chapterKey;
        this.pubIntName = pubIntName;
        this.dataTimeStamp = publicationDetailsTimeStamp;
    }

    public abstract void runIndexing();

    public final void addParEntry(int parId, Document doc){
        doc.add(new IntField("parId", parId, Field.Store.YES));
        // The same StringField instance is added to every document this indexer builds, so all of
        // them carry the same type key.
        doc.add(typeField);
        doc.add(new StringField("chpKey", chpKey, Field.Store.YES));
        chpDocs.add(doc);
    }

    public int getType(){
        return 1;
    }
}
