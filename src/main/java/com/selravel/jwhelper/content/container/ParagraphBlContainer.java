/*
 * Holds a paragraph's book links as a DataContentXmlPrimItem and supplies a ReportExecutor reader
 * whose context is the "par" element. The constructor keeps the key creator and default Bible key
 * and installs an LruContainerCache built from that key as item creator. Each reader gets its own
 * LruContainerCache bound to this container.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.ListOfBl;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyCreator;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.library.BibleIdKey;

import com.selravel.jwhelper.merged.ReportExecutor;

/** Container of book links for a paragraph, read from "par" xml elements. */
public final class ParagraphBlContainer extends DataContentXmlPrimItem implements ListOfBl {

    public final BibleIdKey defaultBibleKey;
    public final BlKeyCreator blKeyCreator;

    public ParagraphBlContainer(BlKeyCreator keyCreator, BibleIdKey defaultBible) {
        blKeyCreator = keyCreator;
        defaultBibleKey = defaultBible;
        // The item creator is built from the default Bible key, while the reader's factory in
        // createReader is bound to this container instead.
        setItemCreator(new LruContainerCache(defaultBible, 2));
    }

    @Override
    public ReportExecutor createReader() {
        // Each call returns a new reader, so readers never share their factory or handler objects.
        ReportExecutor reader = new ReportExecutor();
        reader.context = new String[]{"par"};
        reader.isEnabled = true;
        reader.crashReportDataFactory = new LruContainerCache(this, 3);
        reader.defaultExceptionHandler = new XmlDataParser(3);
        return reader;
    }

}
