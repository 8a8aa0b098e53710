/*
 * Feeds search and index results onward, in two roles. In mode 0 it scans a chapter's paragraphs
 * for the first one whose text matches the date regex kept in the shared search state. It takes
 * the first book link stored under the next paragraph key and keeps it only if it is a
 * BlCitateCreator with target 6. A new link with the consumer's publication as parent is then
 * added to the shared result list. In the other mode it finds or creates the index writer for the
 * text's language and indexes the item.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.ListOfBl;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.container.ChapterTextContainer;
import com.selravel.jwhelper.content.container.ParagraphMutualData;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.lists.PositionedKeyValueList;
import com.selravel.jwhelper.library.BlConsumer;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.search.searchIndex.ChpDataIndexWriter;
import com.selravel.jwhelper.search.searchIndex.ChpTxtIndexer;
import com.selravel.jwhelper.search.searchIndex.ReIndexTask;
import com.selravel.jwhelper.wol.BlCitateCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Two modes chosen by classId. Mode 0 checks a ChapterTextContainer for the meeting date, using
 * the IndexTaskManager in mOwner as search state; any other value writes a ChpTxtIndexer into the
 * ReIndexTask's index.
 */
public final class NextMeetingItemConsumer implements Consumer {
    /**
     * An IndexTaskManager holding the search state in mode 0, and a ReIndexTask in any other mode.
     */
    public final Object mOwner;
    /**
     * The parent PublicationIdentKey given to found links in mode 0; otherwise a
     * ChpIdentByKeyWithParent that supplies the language of the text.
     */
    public final Object mPubIdent;
    public final int classId;

    @Override
    public final void accept(Object object) {
        switch (this.classId) {
            case 0: {
                ChapterTextContainer chapterTextContainer = (ChapterTextContainer)object;
                IndexTaskManager tooltipPopup = (IndexTaskManager)this.mOwner;
                NextMeetingItemSearch search = (NextMeetingItemSearch)tooltipPopup.contentHelper;
                String regexDate = (String)tooltipPopup.lib;
                LibraryInfoCache mLib = search.lib;
                // A no-op consumer is registered only so the book links can be requested; the
                // finally block unregisters it even if the scan throws.
                BlConsumer consumerCallback = new NoOpBlConsumer(0);
                ChpKeyIdent ident = chapterTextContainer.mIdent;
                BlCitateCreator targetBl = null;
                try {
                    DataContentXmlPrimItem content = mLib.registerBlConsumer(ident, consumerCallback).getBookLinks(true);
                    for (int currentPos = 0; currentPos < chapterTextContainer.size(); ++currentPos) {
                        String paragraphText = ((ParagraphMutualData)chapterTextContainer.valueAt(currentPos)).getParagraphText();
                        // Non-breaking spaces become spaces and the text is lowercased to fit the
                        // regex, whose month is lowercase; matches() needs the whole text, which
                        // the regex's leading and trailing .* allow.
                        if (paragraphText == null || !paragraphText.replace('\u00a0', ' ').toLowerCase().matches(regexDate)) {
                            continue;
                        }
                        Log.i("NextMeetingItemSearch", "Found issue containing current article (" + paragraphText + " in " + ident + ")");
                        int paragraphKey = ((Integer)chapterTextContainer.mList.keyAt(currentPos)).intValue();
                        // Links are looked up under the key one above the matching paragraph's
                        // key, not under the paragraph itself.
                        PositionedKeyValueList paragraphBookList = (ListOfBl)content.getItem((Object)Integer.valueOf(paragraphKey + 1), false);
                        // Only the first link of that entry is checked; if it doesn't qualify, the
                        // scan goes on with later matching paragraphs.
                        if (paragraphBookList != null && paragraphBookList.size() != 0) {
                            BookLink firstLink = (BookLink)paragraphBookList.get((BlKey)paragraphBookList.keyAt(0));
                            if (firstLink instanceof BlCitateCreator) {
                                BlCitateCreator golinkBl = (BlCitateCreator)firstLink;
                                if (golinkBl.mLinkTarget == 6) {
                                    golinkBl.toString();
                                    targetBl = golinkBl;
                                    break;
                                }
                            }
                        } else {
                            Log.e("NextMeetingItemSearch", "Toc booklink not available!");
                        }
                    }
                }
                finally {
                    mLib.unregisterBlConsumer(ident, consumerCallback);
                }
                if (targetBl != null) {
                    // The result is a new link built from targetBl's chapter key, paragraph range
                    // and locale, but with mPubIdent as its parent.
                    BlCitateCreator linkCopy = new BlCitateCreator();
                    linkCopy.commitChpKey(targetBl.mChapterKey);
                    linkCopy.mStartParagraph = targetBl.mStartParagraph;
                    linkCopy.setEndParId(targetBl.mEndParagraph);
                    linkCopy.mParentIdent = (PublicationIdentKey)this.mPubIdent;
                    linkCopy.mLocale = targetBl.mLocale;
                    ((ArrayList)tooltipPopup.writerHandles).add(linkCopy);
                }
                return;
            }
        }
        // Reached for every classId other than 0.
        ChpTxtIndexer indexerResult = (ChpTxtIndexer)object;
        try {
            ReIndexTask currentIndex = (ReIndexTask)this.mOwner;
            Locale textLang = ((ChpIdentByKeyWithParent)this.mPubIdent).getLocale();
            HashMap writerHandles = currentIndex.writerHandles;
            ChpDataIndexWriter searchIndex = (ChpDataIndexWriter)writerHandles.get(textLang);
            // Writers are cached per language in writerHandles; the first text in a new language
            // registers with the manager and caches the writer it gets.
            if (searchIndex == null) {
                searchIndex = currentIndex.mManager.register(textLang, currentIndex).getIndexWriter();
                writerHandles.put(textLang, searchIndex);
            }
            searchIndex.index(indexerResult);
        }
        catch (IOException ioException) {
            // IO errors are printed and swallowed, so a failed write doesn't throw out of accept.
            Debug.printException(ioException);
        }
    }

    public NextMeetingItemConsumer(Object mOwner, int classId, Object mPubIdent) {
        super();
        this.classId = classId;
        this.mOwner = mOwner;
        this.mPubIdent = mPubIdent;
    }
}
