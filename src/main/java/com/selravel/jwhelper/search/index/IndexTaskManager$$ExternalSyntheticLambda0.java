/*
 * Consumer whose accept behaviour is picked by classId, with the two captured objects f$0 and f$1
 * typed per branch. Branch 0 writes a finished chapter-text indexer into the search index for the
 * ident's locale. Branch 1 collects the book links of bonus notes from a paragraph-notes container
 * into a BonusBlList. Any other classId, including the 2 set by the three-argument constructor,
 * rewrites Bible link notes whose Bible key starts with "Rbi" into copies keyed by the app Bible
 * key and adds them to a BonusBlList. Branch 0 and the default branch log their checked exceptions
 * instead of throwing them.
 */
package com.selravel.jwhelper.search.index;

import android.util.Log;

import com.selravel.jwhelper.merged.FullyDrawnReporter;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.container.BonusBlList;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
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
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

public final class IndexTaskManager$$ExternalSyntheticLambda0 implements Consumer {
    /**
     * Selects the branch in accept: 0, 1, or any other value for the default branch.
     */
    public final byte classId;
    /**
     * f$0 and f$1 hold the captured inputs, typed per branch: for 0 the IndexTaskManager and the
     * chapter ident, for 1 the BonusBlGenerator and the output list, for the default the source
     * ListOfBl and the target list.
     */
    public final Object f$0;
    public final Object f$1;

    public IndexTaskManager$$ExternalSyntheticLambda0(Object obj, Object obj2, byte cid) {
        this.classId = cid;
        this.f$0 = obj;
        this.f$1 = obj2;
    }


    /**
     * Sets classId 2, which reaches the default branch, with the link list in f$0 and the output
     * list in f$1.
     */
    public IndexTaskManager$$ExternalSyntheticLambda0(BonusBlGenerator bonusBlGenerator, ListOfBl bl, BonusBlList bonusList) {
        this.classId = 2;
        this.f$0 = bl;
        this.f$1 = bonusList;
    }


    @Override
    public final void accept(Object o) {
        switch(this.classId) {
            case 0:
                IndexTaskManager indexTaskManager = (IndexTaskManager)this.f$0;
                LibraryItemIdent ident = (ChpIdentByKeyWithParent) this.f$1;
                ChpTxtIndexer indexer = (ChpTxtIndexer) o;
                try {
                    // getWriterHandle registers a handle for the locale on first use, so the first
                    // chapter indexed for a locale also opens its writer; an IOException is only
                    // logged and that chapter stays unindexed.
                    indexTaskManager.getWriterHandle(ident.getLocale()).index(indexer);
                } catch(IOException indexEx) {
                    Log.e("ContentIndexer", "Error indexing chapter", indexEx);
                }
                break;
            case 1:
                BonusBlGenerator bonusBlGenerator = (BonusBlGenerator) this.f$0;
                final BonusBlList outList = (BonusBlList) this.f$1;
                final NotifyKeyValueListImpl chapterNts = (ParagraphNtsContainer) o;
                // The plugin map is read as the key factory that both fills missing Bible keys and
                // builds the lookup keys below.
                final BlKeyFactory keyFactory = (BlKeyFactory) bonusBlGenerator.blForBonusNotePlugin.map;
                if (chapterNts != null) {
                    for (int i = 0; i < chapterNts.size(); i++) {
                        final UserNote note = (UserNote) chapterNts.mInnerList.valueAt(i);
                        // Only bonus link notes contribute; notes of other types in the container
                        // are passed over.
                        if (note instanceof UserNoteBonusBl) {
                            BookLink bl = ((UserNoteBonusBl) note).mBookLink;
                            if (bl instanceof BlBibleCreator) {
                                BlBibleCreator blBible = (BlBibleCreator) bl;
                                // The link object belongs to the note, so filling the key below
                                // changes the note's own link rather than a copy.
                                if (blBible.mBibleKey == null) {
                                    // fill required bible key from default translation
                                    Locale locale = blBible.getLocale();
                                    blBible.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl) keyFactory.defBibleLookup.getDefBible(locale)).mBibleKey);
                                }
                            }
                            BlKeyCompareWrap keyCompareWrap = keyFactory.createKeyForContent(bl);
                            // Each link is stored under a BlReqKeyMatchChpAndCompat wrapper with a
                            // null third argument; the default branch passes the paragraph note
                            // key in that position instead.
                            outList.put(
                                    new BlReqKeyMatchChpAndCompat(keyCompareWrap),
                                    bl,
                                    null);
                        }
                    }
                }
                break;
            default:
                ListOfBl listOfBl = (ListOfBl) this.f$0;
                BonusBlList targetList = (BonusBlList) this.f$1;
                final NotifyKeyValueListImpl chapterBlNts = (ParagraphBlNtsContainer) o;

                if (chapterBlNts != null) {
                    for (int i = 0; i < chapterBlNts.size(); i++) {
                        final BlKey key = (BlKey) chapterBlNts.keyAt(i);
                        BlKeySplitter splitter = key.getKeyDetails();
                        if (splitter instanceof BibleBlKey) {
                            // LegacyBl notes with legacy "Rbi" bible keys require special handling.
                            FullyDrawnReporter decodedBible = ((BibleBlKey) splitter).decodedData;
                            String legacyBibleKey = ((BlBibleCreator) decodedBible.onReportCallbacks).mBibleKey;
                            // Only keys whose decoded Bible key starts with "Rbi" are rewritten;
                            // every other key in the container is ignored.
                            if (legacyBibleKey.startsWith("Rbi")) {
                                BlReqKeyMatchAllTranslation reqKey = new BlReqKeyMatchAllTranslation(key);
                                // look up the booklink matching this key in any translation
                                final int index = ((NotifyKeyValueListImpl) listOfBl).mInnerList.insertOrder.indexOf(reqKey);
                                if (index == -1) {
                                    Log.e("BlNotesConverter", "LegacyBl note cannot be handled, no booklink found " + key);
                                } else {
                                    try {
                                        final BlKey paragraphNoteKey = (BlKey) ((NotifyKeyValueListImpl) listOfBl).keyAt(index);
                                        BookLink userLink = (BookLink) ((NotifyKeyValueListImpl) listOfBl).mInnerList.valueAt(index);

                                        String bibleKey = ((BlBibleCreator) decodedBible.onReportCallbacks).mBibleKey;
                                        // The key is rebuilt from the Bible name and the locale
                                        // parsed out of the legacy key, giving the app's form of
                                        // the same translation.
                                        String appBibleKey = BibleIdKey.createAppBibleKey(BibleIdKey.getBibleNameFromKey(bibleKey),
                                                BibleIdKey.getLocaleForBibleKey(bibleKey));
                                        BlBibleCreator original = (BlBibleCreator) userLink;
                                        // copy of the booklink using the app bible key
                                        BlBibleCreator convBl = new BlBibleCreator(0);
                                        convBl.mBibleBook = original.mBibleBook;
                                        convBl.mStartChapter = original.mStartChapter;
                                        convBl.mStartParagraph = original.mStartParagraph;
                                        convBl.mEndChapter = original.mEndChapter;
                                        convBl.mEndParagraph = original.mEndParagraph;
                                        convBl.mBibleKey = appBibleKey;
                                        convBl.mLocale = original.getLocale();
                                        Objects.toString(key);
                                        // The bonus key is derived from the legacy note key with
                                        // false, and the matched paragraph note key from listOfBl
                                        // is stored with the converted link.
                                        targetList.put(
                                                BlKeyFactory.createBonusKey(key, false),
                                                convBl,
                                                paragraphNoteKey);
                                    } catch (LibraryException e) {
                                        Log.e("BlNotesConverter", "Unknown error", e);
                                    }
                                }
                            }
                        }
                    }
                }
        }
    }
}
