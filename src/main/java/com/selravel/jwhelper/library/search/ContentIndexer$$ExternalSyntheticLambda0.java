/*
 * A Consumer whose accept picks one of three jobs by kind, using first and second as captured
 * context and the accepted object as input. Kind 0 takes a ChpTxtIndexer and writes it through the
 * index handle for the chapter's locale. Kind 1 walks a ParagraphNtsContainer and puts the book
 * link of each UserNoteBonusBl into a BonusBlList under a chapter-matching key. The last branch
 * walks a ParagraphBlNtsContainer and, for bible keys starting with "Rbi", copies the matching
 * link from a ListOfBl into the BonusBlList with a rebuilt bible key.
 */
package com.selravel.jwhelper.library.search;

import android.util.Log;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.container.BonusBlList;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.BibleBlKey;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.blkey.BlKeySplitter;
import com.selravel.jwhelper.library.blkey.BlReqKeyMatchAllTranslation;
import com.selravel.jwhelper.library.blkey.BlReqKeyMatchChpAndCompat;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;

// kind 0: index chapter text, 1: collect bonus booklinks of notes, 2: convert legacy bible booklink notes
public final class ContentIndexer$$ExternalSyntheticLambda0 implements Consumer {
    /**
     * Chooses the branch in accept; 0 and 1 are explicit cases, and any other value, not just 2,
     * reaches the legacy conversion branch.
     */
    public final int kind;

    /**
     * Type depends on kind: a ContentIndexer for 0, a BonusBlGenerator for 1, a ListOfBl
     * otherwise; accept casts it without checking, so a wrong pairing throws ClassCastException.
     */
    public final Object first;

    /**
     * A ChpIdentByKeyWithParent for kind 0 and the target BonusBlList for the other kinds.
     */
    public final Object second;

    /**
     * Argument order (first, kind, second) differs from the field order; ContentIndexer calls it
     * as (this, 0, chpIdent).
     */
    public ContentIndexer$$ExternalSyntheticLambda0(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind to 2; the BonusBlGenerator argument is not kept, only the list and the target
     * BonusBlList.
     */
    public ContentIndexer$$ExternalSyntheticLambda0(BonusBlGenerator bonusBlGenerator, ListOfBl listOfBl, BonusBlList bonusBlList) {
        this.kind = 2;
        this.first = listOfBl;
        this.second = bonusBlList;
    }

    @Override 
    public final void accept(Object object) {
        switch (this.kind) {
            case 0: {
                ContentIndexer indexer = (ContentIndexer)this.first;
                ChpIdentByKeyWithParent chpIdent = (ChpIdentByKeyWithParent)this.second;
                ChpTxtIndexer indexFile = (ChpTxtIndexer)object;
                try {
                    // Gets the cached writer for the locale or registers one, so the first chapter
                    // seen for a locale opens its handle.
                    IndexWriteHandle writerHandle = indexer.getWriterHandle(chpIdent.getLocale());
                    writerHandle.index(indexFile);
                } catch (IOException e) {
                    // An I/O failure is only printed; that chapter stays unindexed and nothing is
                    // thrown back into the future chain.
                    Debug.printException(e);
                }
                return;
            }
            case 1: {
                BonusBlGenerator generator = (BonusBlGenerator)this.first;
                BonusBlList bonusBIList = (BonusBlList)this.second;
                // content can be null!
                NotifyKeyValueListImpl nts = (ParagraphNtsContainer)object;
                // The map field of this LruHashMap holds the BlKeyFactory used to build the
                // content keys below.
                LruHashMap blForBonusNotePlugin = generator.blForBonusNotePlugin;
                if (nts != null) {
                    for (int i = 0; i < nts.size(); ++i) {
                        // Values are read by index from the inner list; entries that are not
                        // UserNoteBonusBl contribute nothing.
                        UserNote note = (UserNote)nts.mInnerList.valueAt(i);
                        if (note instanceof UserNoteBonusBl) {
                            BookLink bl = ((UserNoteBonusBl)note).mBookLink;
                            BlKeyCompareWrap blKey = ((BlKeyFactory)blForBonusNotePlugin.map).createKeyForContent(bl);
                            // Put with a null third argument, whereas the legacy branch passes the
                            // key of the link it matched.
                            bonusBIList.put(new BlReqKeyMatchChpAndCompat(blKey), bl, null);
                        }
                    }
                }
                return;
            }
            default: {
                ListOfBl listOfBl = (ListOfBl)this.first;
                BonusBlList bonusBIList2 = (BonusBlList)this.second;
                NotifyKeyValueListImpl paragraphBlNotes = (ParagraphBlNtsContainer)object;
                if (paragraphBlNotes != null) {
                    for (int i = 0; i < paragraphBlNotes.size(); ++i) {
                        BlKey noteLink = (BlKey)paragraphBlNotes.keyAt(i);
                        BlKeySplitter splittedKey = noteLink.getKeyDetails();
                        // Key details that are not a BibleBlKey are skipped without logging.
                        if (splittedKey instanceof BibleBlKey) {
                            FullyDrawnReporter decodedData = ((BibleBlKey)splittedKey).decodedData;
                            String legacyBibleKey = decodedData.getTgtInfo().mBibleKey;
                            // Only target bible keys with the "Rbi" prefix are converted; other
                            // bible notes are left as they are.
                            if (legacyBibleKey.startsWith("Rbi")) {
                                BlReqKeyMatchAllTranslation master = new BlReqKeyMatchAllTranslation(noteLink);
                                // The wrapper is compared against the entries of insertOrder; the
                                // same index is then used for keyAt and valueAt, so both lists
                                // must stay aligned.
                                int foundIndex = ((NotifyKeyValueListImpl)listOfBl).mInnerList.insertOrder.indexOf(master);
                                if (foundIndex == -1) {
                                    // A note with no matching link is logged and skipped; the loop
                                    // goes on to the next key.
                                    Log.e("BlNotesConverter", "LegacyBl note cannot be handled, no booklink found " + noteLink);
                                } else {
                                    try {
                                        BlKey key = (BlKey)((NotifyKeyValueListImpl)listOfBl).keyAt(foundIndex);
                                        BookLink value = (BookLink)((NotifyKeyValueListImpl)listOfBl).mInnerList.valueAt(foundIndex);
                                        String translationKey = decodedData.getTgtInfo().mBibleKey;
                                        // Rebuilds the app bible key from the bible name and
                                        // locale parsed out of the legacy key.
                                        String correctLegacyBible = BibleIdKey.createAppBibleKey(BibleIdKey.getBibleNameFromKey(translationKey), BibleIdKey.getLocaleForBibleKey(translationKey));
                                        // copy the found link, pointing to the corrected bible
                                        BlBibleCreator source = (BlBibleCreator)value;
                                        // Copies book, start and end chapter and paragraph and the
                                        // locale from the found link; only the bible key differs
                                        // from the source.
                                        BlBibleCreator newLink = new BlBibleCreator(0);
                                        newLink.mBibleBook = source.mBibleBook;
                                        newLink.mStartChapter = source.mStartChapter;
                                        newLink.mStartParagraph = source.mStartParagraph;
                                        newLink.mEndChapter = source.mEndChapter;
                                        newLink.mEndParagraph = source.mEndParagraph;
                                        newLink.mBibleKey = correctLegacyBible;
                                        newLink.mLocale = source.getLocale();
                                        Objects.toString(noteLink);
                                        bonusBIList2.put(BlKeyFactory.createBonusKey(noteLink, false), newLink, key);
                                    } catch (LibraryException linkException) {
                                        // A LibraryException while parsing the key or copying is
                                        // printed and only that note is dropped.
                                        Debug.printException(linkException);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
