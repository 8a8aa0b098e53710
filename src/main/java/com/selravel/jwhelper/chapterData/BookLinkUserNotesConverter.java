/*
 * Rebuilds user notes for book links from stored XML and files them into per-paragraph notes
 * lists. loadLinkedBooksUserNotes walks nested par, group, list and note elements and resolves
 * each group to a book link in the paragraph. splitHelper then cuts each note's highlight spans
 * into one note per verse, keyed by chapter and verse. loadPublicationCitatesNotes opens a cache
 * file with root userPubCitateNotes and matches each citate element to a paragraph book link by
 * key prefix. It then lets the chapter notes read their own list from the XML.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.ChapterData.bookLink.BookLinkContainer;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinkUserNotesList;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinks;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * Loads stored bookLink user notes into paragraph notes lists
 */

public class BookLinkUserNotesConverter {
    /**
     * Expects the reader to sit inside the element that encloses the par elements. It reads until
     * the matching end tag and closes the parser once the last par has been processed.
     */
    public static void loadLinkedBooksUserNotes(ReadXML reader, BookLinkContainer bookLinks,
                                                ItemCreatorList<Integer, ParagraphBookLinkUserNotesList> targetNotesList
        ) throws XmlPullParserException, IOException, ReadXML.FileVersionMissmatchException {
        while (reader.nextTag() != XmlPullParser.END_TAG) {
            reader.requireStartTag("par");
            Integer paragraphId = reader.getAttributeAsInteger("id");

            ParagraphBookLinks paragraphBl = bookLinks.getParagraph(paragraphId, true);
            // Creates a notes list for every par element without first looking for an existing
            // one, unlike loadPublicationCitatesNotes.
            ParagraphBookLinkUserNotesList paragraphNotesList = targetNotesList.createItem(paragraphId);

            while (reader.nextTag() != XmlPullParser.END_TAG) {
                reader.requireStartTag("group");
                Integer groupId = reader.getAttributeAsInteger("id");

                // The group id is used directly as a position among the paragraph's book links.
                // For example, group id 2 selects the third link, so stored group ids must follow
                // the link order.
                int bookLinkIndex = groupId;
                BookLinkInterfaces.BookLinkKey bookLinkIdent = paragraphBl.keyAt(bookLinkIndex);
                BookLink helperBookLink = paragraphBl.valueAt(bookLinkIndex);

                Debug.print("BLUNC getItemIdent at " + bookLinkIndex + " " + bookLinkIdent + ":" + helperBookLink);

                while (reader.nextTag() != XmlPullParser.END_TAG) {
                    reader.requireStartTag("list");
                    reader.getAttributeAsInteger("id"); // list id not used
                    ParagraphBookLinkUserNotesList.BookLinkMultiChapterUserNotes bookLinkUserNotes = paragraphNotesList.getBookLinkMultiChapterUserNotes(bookLinkIdent, true);
                    Debug.print("BLUNC create MultiChapterNotes for blIdent " + bookLinkIdent.getBookLinkIdentKey());

                    while (reader.nextTag() != XmlPullParser.END_TAG) {
                        reader.requireStartTag("note");
                        reader.getAttributeAsInteger("id"); // note id not used
                        Integer noteTyp = reader.getAttributeAsInteger("type");
                        // Reads the style from attribute type and falls back to typ when type is
                        // absent.
                        if (noteTyp == null) noteTyp = reader.getAttributeAsInteger("typ"); // fallback to attribute "typ"

                        UserNoteTextHighlight tempUserNote = new UserNoteTextHighlight();
                        tempUserNote.readFromXml(reader, tempUserNote);
                        // The style id from the note element's attribute replaces whatever
                        // readFromXml set.
                        tempUserNote.getBaseStyle().setStyleId(noteTyp);
                        reader.requireEndTag("note");
                        // The link at the group position must be a BookLinkBible, otherwise the
                        // cast throws ClassCastException.
                        splitHelper((BookLinkBible)helperBookLink, tempUserNote, ((BookLinkBible)helperBookLink).getLocale(), bookLinkUserNotes);
                    }
                    reader.requireEndTag("list");
                }
                reader.requireEndTag("group");
            }
            reader.requireEndTag("par");
        }
        reader.closeParser();
    }

    /**
     * takes spans from tempUserNote and splits them into one note per verse, added to target
     */
    protected static void splitHelper(BookLinkBible helperBookLink, UserNoteTextHighlight tempUserNote, Locale locale, ParagraphBookLinkUserNotesList.BookLinkMultiChapterUserNotes target) throws XmlPullParserException {
        // The spans form a flat list of start, end pairs measured over the verses' texts laid end
        // to end, beginning at the link's start verse. Each pass takes one verse and clips the
        // overlapping spans into verse-local offsets. Another pass follows only while some span
        // reaches past the current verse. Example with verse lengths 10 and 8 and span 6–14: the
        // first verse gets 6–10, and the second gets 0–4.
        boolean needNextVers = true;
        int currentVers, textOffset = 0, versLenght;
        ArrayList<Integer> tempStartEnd = tempUserNote.getBaseStyle().getSpanStartEndList();
        BookLinkBible splitHelper;
        ChapterIdentHelper.ChapterIdentificationBase chapterIdent;
        currentVers = helperBookLink.getStartParagraph();
        Debug.print("BLUNC helperBookLink " + helperBookLink + " ");
        Debug.print("BLUNC tempStartEnd " + tempStartEnd);
        while (needNextVers) {
            needNextVers = false; // only need if start end in next verse
            splitHelper = new BookLinkBible(helperBookLink.getBibleBookIndex(),
                    helperBookLink.getStartChapter(), currentVers,
                    helperBookLink.getStartChapter(), currentVers, locale);
            // Each verse's text length decides where the next verse starts in the combined
            // offsets.
            versLenght = splitHelper.getBibleText(locale).length(); // not time critical here, so just load again and again
            ArrayList<Integer> newSpans;

            chapterIdent = splitHelper.getChapterIdentAt(0);
            // Looks up the chapter notes by the verse's chapter identification and creates them on
            // first use.
            ParagraphBookLinkUserNotesList.BookLinkChapterUserNotes chapterUserNotes = target.getList(true).get(
                    target.createChapterIdentCompareWrapper(chapterIdent));
            if (chapterUserNotes == null)
                chapterUserNotes = target.getList(true).createItem(
                        target.createChapterIdentCompareWrapper(chapterIdent));

            Debug.print("BLUNC process vers " + currentVers + "(length:" + versLenght + ") textOffset:" + textOffset);
            // offsetEnd is the last character of this verse in combined coordinates. A span ending
            // exactly at the verse length stays in this verse; for example, span 0–10 in a
            // length-10 verse does not continue into the next verse.
            int offsetEnd = textOffset + versLenght - 1;
            newSpans = new ArrayList<>();
            for (int x = 0; x < tempStartEnd.size(); x += 2) {
                // A span overlaps the verse when it starts no later than offsetEnd and ends after
                // textOffset.
                if ((tempStartEnd.get(x) <= offsetEnd) &&
                        (tempStartEnd.get(x + 1) > textOffset)) {
                    int newStart = tempStartEnd.get(x) - textOffset;
                    // A span that began in an earlier verse starts at 0 here.
                    if (newStart < 0) newStart = 0;
                    int newEnd = tempStartEnd.get(x + 1) - textOffset;
                    if (newEnd > versLenght) {
                        newEnd = versLenght;
                        needNextVers = true;
                    }
                    newSpans.add(newStart);
                    newSpans.add(newEnd);
                    Debug.print("BLUNC new start:" + newStart + " end:" + newEnd);
                } else if (tempStartEnd.get(x + 1) > offsetEnd){
                    needNextVers = true;
                }
            }
            if (newSpans.size() > 0) {
                Debug.print("BLUNC chapterUserNotes for " + ((ChapterIdentificationByKey) chapterIdent).getChapterKey() + " :" + chapterUserNotes);
                // Notes are grouped per verse number within the chapter and created if absent.
                UserNoteList userNoteList = chapterUserNotes.getList(true).get(currentVers);
                if (userNoteList == null) userNoteList = chapterUserNotes.getList(true).createItem(currentVers);

                UserNoteTextHighlight userNote = new UserNoteTextHighlight();
                // Each split note copies only the style id of the original, with the clipped
                // spans.
                userNote.getBaseStyle().setStyleId(tempUserNote.getBaseStyle().getStyleId());
                userNote.getBaseStyle().setSpanStartEndList(newSpans);
                Debug.print("BLUNC addAdjusted Note " + userNote + " for vers:" + currentVers);

                try {
                    userNoteList.addNewUserNote(userNote);
                } catch (IOException e) {
                    // Turns the checked IOException into an unchecked exception, so it propagates
                    // out of splitHelper.
                    throw new IllegalStateException("Should never happen "+e.getMessage());
                }
            }
            // The next verse begins directly after this verse's last character.
            textOffset = offsetEnd + 1;
            currentVers++;
        }
    }

    /**
     * Opens the file itself and closes the parser in the finally block, even when parsing fails.
     */
    public static void loadPublicationCitatesNotes(String cacheFilePath, BookLinkContainer bookLinks,
                                                   ItemCreatorList<Integer, ParagraphBookLinkUserNotesList> targetNotesList
    ) throws XmlPullParserException, IOException, ReadXML.FileVersionMissmatchException {
        ReadXML reader;
        Debug.printError("loadPublicationCitatesNotes " + cacheFilePath);
        reader = new ReadXML(cacheFilePath);
        try {
        reader.startXmlParse("userPubCitateNotes", 1f, 1f);

        while (reader.nextTag() != XmlPullParser.END_TAG) {
            reader.requireStartTag("par");
            int paragraphId = reader.getAttributeAsInteger("id");

            // Reuses a notes list already created for the paragraph, for example by
            // loadLinkedBooksUserNotes, before creating one.
            ParagraphBookLinkUserNotesList paragraphNotesList = targetNotesList.get(paragraphId);
            if (paragraphNotesList == null) {
                paragraphNotesList = targetNotesList.createItem(paragraphId);
            }
            ParagraphBookLinks paragraphBl = bookLinks.getParagraph(paragraphId, false);
            Debug.print("Load citateNotes for paragraph " + paragraphId);

            ParagraphBookLinkUserNotesList.BookLinkSingleChapterUserNotes chapterNotes;
            BookLinkInterfaces.BookLinkKey bookLinkKey;
            // The search position resets for each paragraph and only moves forward. Citate
            // elements must therefore appear in the same order as their links, and a repeated
            // citate key matches the same link again.
            int bookLinkIndex = 0;
            while (reader.nextTag() != XmlPullParser.END_TAG) {
                if (! reader.getTagName().equals(BookLinkPublicationCitate.BASETAG))
                    throw new IllegalStateException("loadPublicationCitatesNotes failed, please update app");
                String citateKey = reader.getAttribute(BookLinkPublicationCitate.XML_ATTRIB_CITATEKEY);
                Debug.print("Load found citateKey " + citateKey);
                bookLinkKey = null;
                for (int i = bookLinkIndex; i < paragraphBl.size(); i++) {
                    if (paragraphBl.keyAt(i).getBookLinkIdentKey().startsWith(citateKey)) {
                        bookLinkIndex = i;
                        bookLinkKey = paragraphBl.keyAt(i);
                        break;
                    }
                }
                // An unmatched citate key also aborts the whole load.
                if (bookLinkKey == null)
                    throw new IllegalStateException("booklink not found " + citateKey + " in:" + paragraphBl);
                Debug.print("Load singeChapNote for booklink " + bookLinkKey.getBookLinkIdentKey());
                chapterNotes = paragraphNotesList.getBookLinkChapterUserNotes(bookLinkKey, true);
                // The chapter notes object parses its note list from the current element.
                chapterNotes.readListXml(reader, chapterNotes.getList(true));
                Debug.print("Loaded for parId " + paragraphId + ": " + bookLinkKey.getBookLinkIdentKey() + "=" + chapterNotes.getList(false));
            }
            reader.requireEndTag("par");
        }
        } finally {
            reader.closeParser();
        }

    }

}
