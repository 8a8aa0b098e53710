/*
 * Base for building the Lucene documents of one chapter. A subclass gives a type value and, in
 * runIndexing, creates per-paragraph documents that addParEntry tags with parId, type and chpKey
 * and collects into chpDocs, where ChpDataIndexWriter picks them up.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;

/**
 * Adds one single chapter data to index
 */
public abstract class ChpContentIndexer {
    public final ChpKeyIdent chpIdent;
    public final long dataTimeStamp;
    public final StringField typeField;
    /**
     * ChpDataIndexWriter.index replaces this with a fresh list before runIndexing, so entries
     * added earlier are dropped.
     */
    public ArrayList chpDocs;

    public ChpContentIndexer(ChpKeyIdent ident, long timeStamp) {
        // getTypeValue runs here before any subclass constructor body, so overrides must not read
        // subclass fields; this one StringField instance is shared by every document of the
        // chapter.
        typeField = new StringField("type", getTypeValue(), Field.Store.YES);
        chpIdent = ident;
        chpDocs = new ArrayList<>();
        dataTimeStamp = timeStamp;
    }

    public abstract String getTypeValue();
    public abstract void runIndexing();

    public void addParEntry(int parId, Document parDoc) {
        parDoc.add(new IntField("parId", parId, Field.Store.YES));
        parDoc.add(typeField);
        parDoc.add(new StringField("chpKey", chpIdent.getChapterKey(), Field.Store.YES));
        chpDocs.add(parDoc);
    }
}
