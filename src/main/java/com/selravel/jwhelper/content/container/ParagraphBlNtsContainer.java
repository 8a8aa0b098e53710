/*
 * Holds a paragraph's notes keyed by book link, with a ParagraphBlNtsKeyFactory as item creator
 * and another one inside its reader, whose context is the nested "par" and "nts" elements.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.data.XmlDataParser;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class ParagraphBlNtsContainer extends BaseNtsContainer {
    /**
     * ParagraphBlNtsKeyFactory reads this to reach the chapter locale and the book-link key
     * factory.
     */
    public final CardView$1 mNtContext;
    /**
     * @param ntContext notes context, used to create items and keys
     */
    public ParagraphBlNtsContainer(CardView$1 ntContext) {
        mNtContext = ntContext;

        setItemCreator(new ParagraphBlNtsKeyFactory(this));
        mList.mReplaceAllowed = false;
    }

    @Override
    public ReportExecutor createReader() {
        // Each call builds a new reader with its own ParagraphBlNtsKeyFactory bound to this
        // container.
        ReportExecutor reader = new ReportExecutor();
        reader.context = new String[]{"par", "nts"};
        reader.isEnabled = true;
        reader.crashReportDataFactory = new ParagraphBlNtsKeyFactory(this);
        reader.defaultExceptionHandler = new XmlDataParser(5);
        reader.lastActivityManager = new XmlDataParser(4);
        return reader;
    }
}
