/*
 * Converts a chapter's legacy gzipped XML note files into booklink note containers. The public
 * convertLegPubCitates switches on classId: 0 reads a "_UserPubCitateNotes" file, and any other
 * value reads a "_UserLinkedBooksNotes" file. Both paths build the file name from the chapter
 * meta's printable name, ask storage for matching files and use the first one. They then get the
 * chapter's booklinks from the library cache through a consumer that is registered only for the
 * lookup, parse the file into the given ChapterBlNtsContainer, and back up the legacy file. A
 * missing name or file gives false; parse and IO failures are rethrown as ConvertException.
 */
package com.selravel.jwhelper.notes.container;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.acra.util.UriUtils$ThrowHelper;
import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LegacyPubCitateConverter implements LegacyNotesConverter
{
    /**
     * Chooses which legacy format convertLegPubCitates reads: 0 for citate notes, any other value
     * for linked-books notes.
     */
    public final byte classId;
    public final ChapterMeta meta;
    /**
     * Used here only to locate the legacy note files for an ident.
     */
    public final StaticBlKey storage;
    /**
     * Provides the library cache (booklinks and chapter text) and the default-bible lookup that
     * both load paths use.
     */
    public final MenuHostHelper decodeHelper;


    public LegacyPubCitateConverter(ChapterMeta chapterPrint, StaticBlKey storage, MenuHostHelper decodeHelper, byte classId)
    {
        this.classId = classId;
        meta = chapterPrint;
        this.storage = storage;
        this.decodeHelper = decodeHelper;
    }

    /**
     * Strips '_' and every character outside ASCII word characters, digits, the listed umlauts,
     * '+' and '-', then appends the suffix and ".xml.gz". For example, "My_Book (2)" with
     * "_UserPubCitateNotes" gives "MyBook2_UserPubCitateNotes.xml.gz". It returns null when there
     * is no printable name, and both converters treat that as nothing to convert.
     */
    public static String createLegacyFileNameFromPrint(ChapterMeta printInfo, String legacyNtsName) {
        String chpPrintName = printInfo.getPrintableName();
        if (chpPrintName == null)
        {
            Log.e("LegacyPubCitateConverter", "No printname available, check for legacy notes not possible!");
            return null;
        }
        // drop '_' and every char that is no word char, digit, umlaut, '+' or '-'
        return chpPrintName.replaceAll("[_[^\\w\\d\u00E4\u00FC\u00F6\u00C4\u00DC\u00D6\\+\\-]]", "") + legacyNtsName + ".xml.gz";
    }

    /**
     * Expected layout: userPubCitateNotes > par(id) > citate(chapKey) > par(id) with note content.
     * Each outer par is tied to that paragraph's booklink list in bookLinks, and each citate to
     * one booklink in that list. If a paragraph has no booklinks, a citate has no matching
     * booklink, or an element other than citate appears, the method reports through illegalState
     * and returns early. The parser is closed in the finally block on every exit.
     */
    public static void loadLegacyPubCitateNts(String filePath, BlContainer bookLinks, ChapterBlNtsContainer ntsContainerSource) throws IOException, XmlPullParserException
    {
        Log.e("LegacyPubCitateConverter", "loadPublication citates notes " + filePath);
        ReadXml parser = new ReadXml(filePath);
        try {
        parser.startXmlParse("userPubCitateNotes", 1.0F, 1.0F);
        // nextTag moves to each child start tag in turn and returns END_TAG once the parent
        // element closes, so this loop visits every outer par element.
        while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
        { // start of nts list
            parser.requireStartTag("par");
            int parId = parser.getAttributeAsInteger("id");
            // The search resumes at the index after the match. So two citates with the same
            // chapKey in one paragraph resolve to successive booklinks.
            int blIndex = 0; // booklinks are searched onwards from the last match
            ListOfBl parBlList = (ListOfBl)bookLinks.getItem((Object) Integer.valueOf(parId), false);
            if (parBlList == null)
            {
                UriUtils$ThrowHelper.illegalState("No booklinks present for parId " + parId + ", impossible to convert legacy citate notes");
                return;
            }
            // The paragraph container is filled first and added to ntsContainerSource only at the
            // end of the par, so a paragraph left by an early return is not added.
            ParagraphBlNtsContainer parNtsContainer = (ParagraphBlNtsContainer)ntsContainerSource.createItem(parId, null);
            while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
            { // loop citates, create SingleChpNts element for every citate
                if (((XmlPullParser) parser.mParser).getName().equals("citate"))
                {
                    String chapIdentKey = parser.getAttribute("chapKey");
                    BlKey blKey = null;
                    NotifyKeyValueListImpl blList = (NotifyKeyValueListImpl) parBlList;

                    // Prefix match on the booklink ident key. Example: keys "A1", "B1", "A1x" and
                    // two citates with chapKey "A1": the first matches index 0 and sets blIndex to
                    // 1, and the second skips "B1" and matches "A1x" at index 2.
                    for (int i = blIndex; i < blList.size(); i++)
                    { // loop booklinks
                        BlKey tmpBlKey = (BlKey) blList.keyAt(i);
                        if (tmpBlKey.getBookLinkIdentKey().startsWith(chapIdentKey))
                        { // chapIdent of booklink matches chapIdent of citate
                            blKey = tmpBlKey;
                            blIndex = i + 1;
                            break;
                        }
                    }
                    if (blKey == null)
                    {
                        LocalDate$ThrowHelper.illegalState("booklink not found ", chapIdentKey, " in:", parNtsContainer);
                        return;
                    }
                    blKey.getBookLinkIdentKey();

                    // Every citate gets its own single-chapter container, stored under the
                    // booklink it matched.
                    BlSingleChpNts chapterContainer = new BlSingleChpNts();

                    parNtsContainer.put(blKey, chapterContainer);
                    while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
                    { // start of par
                        parser.requireStartTag("par");
                        int paragraphId = Integer.parseInt(parser.getAttribute("id"));

                        // The inner par element's name is passed to createItem, and read consumes
                        // that paragraph's note content. requireEndTag then checks that the parser
                        // is on the closing par tag.
                        ParagraphNtsContainer paragraphContainer = (ParagraphNtsContainer)chapterContainer.createItem(paragraphId, ((XmlPullParser) parser.mParser).getName());
                        paragraphContainer.read(parser);

                        chapterContainer.put(Integer.valueOf(paragraphId), paragraphContainer);
                        parser.requireEndTag("par"); // end of par. "while" continues with next par or end of citate
                    }
                    blKey.getBookLinkIdentKey();
                    parNtsContainer.toString();
                }
                else
                {
                    LocalDate$ThrowHelper.illegalState("loadPublicationCitatesNotes failed, please update app");
                    return;
                }
            }
            // Only reached after every citate of this paragraph has been read.
            ntsContainerSource.put(Integer.valueOf(parId), parNtsContainer);
            parser.requireEndTag("par"); // end of citate
        }
        } finally {
        parser.closeParser(); // end of userNotes
        }
    }

    /**
     * Expected layout below the root: par(id) > group(id) > list > note. The parser must already
     * be past the "userLinkedBooksNotes" start tag, and it is closed here when the method ends.
     * The first paragraph whose booklinks are missing or empty ends the method without an
     * exception.
     */
    public static void loadLinkedBooksUserNotes(ChpKeyIdent chpIdent, ChapterBlNtsContainer chpNtsContainer, ReadXml parser, MenuHostHelper decodeHelper) throws IOException, XmlPullParserException {
        try {
        while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
        { // start of nts list
            parser.requireStartTag("par");
            int parId = parser.getAttributeAsInteger("id");

            // The consumer is registered only to get the booklinks and is removed straight away
            // when registrations exist. This lookup runs again for each par element.
            LegacyDecodeHelperConsumer blConsumer = new LegacyDecodeHelperConsumer((byte) 0);
            LibraryInfoCacheImpl libCache = (LibraryInfoCacheImpl) decodeHelper.mOnInvalidateMenuCallback;
            BlContainer chpBlContainer = libCache.registerBlConsumer(chpIdent, blConsumer).getBookLinks(true);
            MetadataRepo blRegistrations = libCache.mBlRegistrations;
            if (blRegistrations != null)
            {
                blRegistrations.unregisterConsumer(chpIdent, blConsumer);
            }
            if (chpBlContainer != null && chpBlContainer.size() != 0)
            {
                // All booklinks of this paragraph, in list order. Group ids index into this list.
                ListOfBl parBlList = (ListOfBl)chpBlContainer.getItem((Object) Integer.valueOf(parId), true);
                ParagraphBlNtsContainer paragraphListNts = (ParagraphBlNtsContainer)chpNtsContainer.createItem(parId, null);

                while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
                { // start of 'group', points to one index of booklinks
                    parser.requireStartTag("group");
                    int blElementIndex = parser.getAttributeAsInteger("id");
                    // The group id is a position in the paragraph's booklink list. Both the value
                    // (start chapter, start verse, bible key) and the key come from that same
                    // position.
                    BlBibleCreator blPar = (BlBibleCreator) ((NotifyKeyValueListImpl) parBlList).mInnerList.valueAt(blElementIndex);
                    BlKey bookLinksKey = (BlKey) ((NotifyKeyValueListImpl) parBlList).keyAt(blElementIndex);
                    // Unlike the citate path, one booklink here can cover several bible chapters.
                    // A multi-chapter container is used, built with the locale of this container's
                    // chapter.
                    XmlDataItemList chapterContainer = new BlMultiChpNts(((ChpIdentNtsTypeKey) paragraphListNts.mNtContext.removeSpan).chpIdent.getLocale());
                    paragraphListNts.put(bookLinksKey, chapterContainer);

                    while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
                    { // start of 'list', this is booklink anchor note for a chapter (list contains notes / paragraphs for (partial) chapter)
                        parser.requireStartTag("list");

                        bookLinksKey.getBookLinkIdentKey();
                        // blPar contains start bible chapter and start verse for a booklink
                        // the note spans are split into one note per verse
                        while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)
                        { // start of note
                            parser.requireStartTag("note");
                            UserNoteTextHighlight highlight = new UserNoteTextHighlight();
                            highlight.mNoteText = null; // 'disable' optimization
                            highlight.read(parser);
                            String noteText = highlight.mNoteText; // Continue to use text
                            // Flat pairs [start, end, start, end, ...] that count characters from
                            // the booklink's first verse through the text of the following verses
                            // joined end to end.
                            ArrayList<Integer> verseVerseHlSpans = highlight.mSpanList;

                            // ----
                            int currentParagraph = blPar.mStartParagraph; // starting paragraph
                            int currentBookChapter = blPar.mStartChapter; // starting chapter
                            String bibleKey = blPar.mBibleKey;
                            if (bibleKey == null)
                            { // fall back to the default bible of the booklink's language
                                bibleKey = ((IdentFactoryBible$BibleIdKeyImpl) ((BlKeyFactory) decodeHelper.mMenuProviders).defBibleLookup
                                        .getDefBible(blPar.getLocale())).mBibleKey;
                            }

                            // The loop below walks verse by verse. Each verse's text covers the
                            // window [currentAbsoluteParagraphIndex, nextPosition). Spans that
                            // overlap the window are clipped to the verse, and the walk goes on
                            // while a span reaches past the window. Example: verse 1 has 10
                            // characters, verse 2 has 8, span [4,14]. Verse 1 gives [4,10] and
                            // continues. Verse 2 uses window [10,18) and gives [0,4]. The walk
                            // then stops.
                            int currentAbsoluteParagraphIndex = 0; // absolute position for span calculation

                            boolean moreParagraphs = true; // Loop flag
                            // Ends when no span reaches into a later verse, or when the verse
                            // counter reaches 180.
                            while (moreParagraphs && currentParagraph < 180)
                            {
                                BibleChapterIdent bibleId = IdentFactoryBible.createChapterIdent(blPar.mBibleBook, currentBookChapter, bibleKey);

                                // Get text for current chapter and current paragraph
                                String chapterText;
                                // A fresh consumer is registered for each verse. The text request
                                // waits at most 20 seconds, and the finally block always
                                // unregisters the consumer. Failures and timeouts become
                                // XmlPullParserException, which the caller wraps in
                                // ConvertException.
                                LibraryInfoCacheImpl$NoOpChpTxtConsumer parTextConsumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte) 1);
                                LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl) decodeHelper.mOnInvalidateMenuCallback;
                                ChpPrimeContentHandle primeContent = cache.registerChpTxtConsumer(bibleId, parTextConsumer);
                                try
                                {
                                    ChapterTextContainer bibleChp = (ChapterTextContainer) primeContent.requestChpTxt().get(20L, TimeUnit.SECONDS);
                                    chapterText = MenuHostHelper.getString(bibleChp, currentParagraph, currentParagraph);
                                } catch (ExecutionException | InterruptedException | TimeoutException e)
                                {
                                    throw new XmlPullParserException("Error getting text for " + bibleId + ", ", null, e);
                                } finally
                                {
                                    cache.unregisterChpTxtConsumer(bibleId, parTextConsumer);
                                }

                                // Empty verse text stops the whole conversion.
                                if (chapterText.length() == 0)
                                {
                                    throw new XmlPullParserException("BibleVerse load error, list is empty");
                                }
                                // Ensure container exists
                                ChapterIdentCompareWrapper wrapper = new ChapterIdentCompareWrapper(bibleId);
                                XmlDataItemList bibleChpContainer = (BlSingleChpNts) chapterContainer.getItem(new ChapterIdentCompareWrapper(wrapper), true);
                                if (bibleChpContainer == null)
                                {
                                    ChapterIdentCompareWrapper wrapper1 = new ChapterIdentCompareWrapper(bibleId);
                                    bibleChpContainer = (BlSingleChpNts) chapterContainer.getItem(new ChapterIdentCompareWrapper(wrapper1), true);
                                }

                                // The exclusive end of this verse's window in absolute span
                                // coordinates.
                                int nextPosition = currentAbsoluteParagraphIndex + chapterText.length();

                                // Adjust spans relative to this verse
                                ArrayList<Integer> adjustedSpans = new ArrayList<>();
                                // Reset for each verse. Only a span that extends beyond this verse
                                // sets it back to true.
                                moreParagraphs = false;

                                if (verseVerseHlSpans != null)
                                {
                                    for (int i = 0; i < verseVerseHlSpans.size(); i += 2)
                                    {
                                        int spanStart = verseVerseHlSpans.get(i);
                                        int spanEnd = verseVerseHlSpans.get(i + 1);

                                        // only spans in current Verse
                                        if (spanStart < nextPosition && spanEnd > currentAbsoluteParagraphIndex)
                                        {
                                            // Spans that begin in an earlier verse are clipped to
                                            // start at 0 in this verse.
                                            int start = spanStart - currentAbsoluteParagraphIndex;
                                            if (start < 0) start = 0;

                                            int end = spanEnd - currentAbsoluteParagraphIndex;
                                            if (end > chapterText.length())
                                            {
                                                end = chapterText.length();
                                                moreParagraphs = true;
                                            }
                                            adjustedSpans.add(start);
                                            adjustedSpans.add(end);
                                        } else
                                        {
                                            // A span that lies wholly after this window also keeps
                                            // the walk going. Spans that end before the window are
                                            // dropped.
                                            if (spanEnd > nextPosition)
                                            {
                                                moreParagraphs = true;
                                            }
                                        }
                                    }
                                }
                                if (!adjustedSpans.isEmpty())
                                {
                                    // Each verse that has spans gets one new highlight, stored
                                    // under a free key in that verse's paragraph notes.
                                    ParagraphNtsContainer parNts = bibleChpContainer.getItem(Integer.valueOf(currentParagraph), true);

                                    // Only add to rebuilt bibleChps container if spans are in this verse
                                    UserNoteTextHighlight newHl = new UserNoteTextHighlight(highlight.mStyleId);

                                    // only copy noteText to first entry, avoiding double text entries
                                    if (noteText != null)
                                    {
                                        // An empty note text is stored as null.
                                        if (noteText.length() > 0)
                                            newHl.mNoteText = noteText;
                                        else
                                            newHl.mNoteText = null;
                                        // done, free string
                                        noteText = null;
                                    }
                                    SpanList spans = newHl.mSpanList;
                                    if (spans == null)
                                    {
                                        newHl.mSpanList = spans = new SpanList();
                                    }
                                    // Cleared so the list holds only the clipped spans of this
                                    // verse.
                                    spans.clear();
                                    spans.addAll(adjustedSpans);
                                    newHl.toString();

                                    parNts.setUserNote(parNts.getFreeKey(), newHl);
                                }
                                if (moreParagraphs)
                                {
                                    // move to next paragraph
                                    currentParagraph++;
                                    // Moves past the last verse of a chapter to verse 1 of the
                                    // next chapter. For example, with 31 verses, verse 32 becomes
                                    // chapter + 1, verse 1.
                                    if (currentParagraph > BibleInfo.getBibleVersCount(blPar.mBibleBook, currentBookChapter)) {
                                        currentBookChapter++;
                                        currentParagraph = 1; // reset paragraph for next chapter
                                    }
                                    // The absolute index moves forward only when the walk
                                    // continues, so the next window starts where this verse ended.
                                    currentAbsoluteParagraphIndex = nextPosition; // update the running index
                                }
                            }
                        }
                        parser.requireEndTag("list"); // end of chapter list
                    }
                    parser.requireEndTag("group"); // end of group element
                }
                // The paragraph's notes are added only after all of its groups have been read.
                chpNtsContainer.put(Integer.valueOf(parId), paragraphListNts);
                parser.requireEndTag("par"); // end of paragraph notes
            }
            else
            {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(chpBlContainer, "Failed! BookLinks not available ");
                return;
            }
        }
        } finally {
        parser.closeParser(); // end of userNotes
        }
    }

    /**
     * Dispatches on classId. The given container is cast to ChapterBlNtsContainer on both paths.
     */
    @Override
    public final boolean convertLegPubCitates(ChpKeyIdent ident, CardView$1 appInfo, BaseChpNtsContainer ntsContainer) throws ConvertException
    {
        switch (classId)
        {
            case 0:
                return convertLegPubCitates(ident, appInfo, (ChapterBlNtsContainer)ntsContainer);
            default:
                return convertLinkedNts(ident, appInfo, (ChapterBlNtsContainer)ntsContainer);
        }
    }

    /**
     * Returns false when there is no file name or no legacy file, and true once the file has been
     * parsed and backed up.
     */
    private boolean convertLegPubCitates(ChpKeyIdent ident, CardView$1 appInfo, ChapterBlNtsContainer ntsContainerSource) throws ConvertException
    {
        String legacyFileName = createLegacyFileNameFromPrint(meta, "_UserPubCitateNotes");
        if (legacyFileName == null)
        {
            return false;
        }
        ArrayList<File> files = storage.findLegacyNoteFilePath(legacyFileName, ident);
        if (files == null || files.size() == 0)
        {
            Log.i("LegacyPubCitateConverter", "No legacycitatenotes present at " + ident);
            return false;
        }
        // When storage returns several files, only the first one is converted.
        File legacyCitateFile = files.get(0);
        Log.i("LegacyPubCitateConverter", "Loading legacy citate-notes from " + legacyCitateFile);

        try
        {
            String filePath = legacyCitateFile.getAbsolutePath();
            LegacyDecodeHelperConsumer blConsumer = new LegacyDecodeHelperConsumer((byte) 0);
            LibraryInfoCacheImpl libCache = (LibraryInfoCacheImpl) decodeHelper.mOnInvalidateMenuCallback;
            BlContainer pubBooklinks = libCache.registerBlConsumer(ident, blConsumer).getBookLinks(true);
            MetadataRepo blRegistrations = libCache.mBlRegistrations;
            if (blRegistrations != null)
            {
                blRegistrations.unregisterConsumer(ident, blConsumer);
            }
            // Missing booklinks go through the same ConvertException path as parse errors.
            if (pubBooklinks == null)
            {
                throw new XmlPullParserException("BookLinks not available for " + ident);
            }
            loadLegacyPubCitateNts(filePath, pubBooklinks, ntsContainerSource);
            // The backup is made only after the load succeeded.
            LegacyNotesConverter.createFileBackup(legacyCitateFile, appInfo.getAppVersion());
            return true;
        } catch (XmlPullParserException | IOException e)
        {
            throw new ConvertException(e);
        }
    }
    /**
     * Same flow as the citate path. Here the parser is opened and moved past the root tag in this
     * method, and loadLinkedBooksUserNotes closes it.
     */
    private boolean convertLinkedNts(ChpKeyIdent ident, CardView$1 appInfo, ChapterBlNtsContainer ntsContainerSource) throws ConvertException
    {
        String legacyFileName = createLegacyFileNameFromPrint(meta, "_UserLinkedBooksNotes");
        if (legacyFileName == null)
        {
            return false;
        }
        ArrayList<File> files = storage.findLegacyNoteFilePath(legacyFileName, ident);
        if (files == null || files.size() == 0)
        {
            Log.i("LegacyLinkedNotesConverter", "No legacylinkedbooknotes present at " + ident);
            return false;
        }
        File legacyLinkedFile = files.get(0);
        Log.i("LegacyLinkedNotesConverter", "Loading legacylinkedbooknotes data from " + legacyLinkedFile);

        try {
            ReadXml parser = new ReadXml(legacyLinkedFile.getAbsolutePath());
            String header = "userLinkedBooksNotes";
            parser.startXmlParse(header, 1.0F, 1.0F);

            loadLinkedBooksUserNotes(ident, ntsContainerSource, parser, decodeHelper);
            LegacyNotesConverter.createFileBackup(legacyLinkedFile, appInfo.getAppVersion());
            return true;
        } catch (XmlPullParserException | IOException e) {
            throw new ConvertException(e);
        }
    }
}
