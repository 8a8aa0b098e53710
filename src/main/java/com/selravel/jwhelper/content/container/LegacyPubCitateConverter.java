/*
 * Converts one of two legacy gzipped XML note files into a chapter's book-link notes container.
 * Kind 0 reads pub-citate notes, and any other kind reads linked-books notes. Both paths build the
 * file name from the chapter's printable name and fetch the chapter's book links from the
 * LibraryInfoCache held by decodeHelper. They then parse the file into the container and rename it
 * afterwards. The linked-books path also loads Bible verse text, so it can split each legacy
 * highlight, whose offsets run over consecutive verses, into spans for each verse.
 */
package com.selravel.jwhelper.content.container;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.ListOfBl;
import com.selravel.jwhelper.content.SpanList;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.chapter.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.content.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.ChpPrimeContentHandle;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$3;
import com.selravel.jwhelper.search.NextMeetingItemSearch$4;
import com.selravel.jwhelper.storage.StorageChpNts;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.ReadXML;
import com.selravel.xml.ReadXML$FileVersionMissmatchException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LegacyPubCitateConverter implements LegacyNotesConverter {
	public final ChapterMeta meta;
	public final StorageChpNts storage;
	public final CardView$1 decodeHelper;
	/**
	 * Chooses the file suffix and the parser: 0 for pub citates, any other value for linked books.
	 */
	public final int kind;

	public LegacyPubCitateConverter(ChapterMeta meta, StorageChpNts storage, CardView$1 decodeHelper, int kind) {
		this.kind = kind;
		this.meta = meta;
		this.storage = storage;
		this.decodeHelper = decodeHelper;
	}

	/**
	 * Builds the legacy notes file name from the printable chapter name
	 */
	public static String createLegacyFileNameFromPrint(ChapterMeta meta, String subfix) {
		String chapterName = meta.getPrintableName();
		// A null return tells convertLegPubCitates to skip the conversion and report false.
		if (chapterName == null) {
			// Meta file not available or not loaded
			Log.e("LegacyPubCitateConverter", "No printname available, check for legacy notes not possible!");
			return null;
		}

		//PFT-Eb1972a_UserPubCitateNotes.xml.gz
		// remove special chars from filename
		chapterName = chapterName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");

		// The suffix is appended after cleaning, so its own underscore survives.
		chapterName = chapterName + subfix + ".xml.gz";
		return chapterName;
	}

	/**
	 * Legacy format support
	 */
	public static void loadLegacyPubCitateNts (String filePath, BlContainer queryCont, ChapterBlNtsContainer blNts) throws ReadXML$FileVersionMissmatchException, IOException, XmlPullParserException {
		Debug.printError("loadPublicationCitatesNotes " + filePath);
		ReadXML xmlRead = new ReadXML(filePath);
		try {
		// The root tag must be userPubCitateNotes. Each child par element holds citate elements,
		// which in turn hold par elements with the note text.
		xmlRead.startXmlParse("userPubCitateNotes", 1f, 1f);
		while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) {
			xmlRead.requireStartTag("par");
			int id = xmlRead.getAttributeAsInteger("id"); // par id
			int searchStart = 0;
			// Book links are looked up by paragraph id. A paragraph without links makes the whole
			// file unconvertible.
			ListOfBl query = (ListOfBl) queryCont.getItem((Object) Integer.valueOf(id), false);
			// search in xml block for BookLinks.Par
			if (query == null) {
				throw new IOException("No booklinks present for parId " + id + ", impossible to convert legacy citate notes");
			}
			ParagraphBlNtsContainer parNts = (ParagraphBlNtsContainer) blNts.mList.createItem(id, null);

			while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) { // <citate>
				if (!xmlRead.mParser.getName().equals("citate")) {
					throw new IllegalStateException("loadPublicationCitatesNotes failed, please update app");
				}
				// chapKey is matched as a prefix of the book link identity key, not as an exact
				// key.
				String chapKey = xmlRead.getAttribute("chapKey");
				BlKey bl = null;
				// continue search at position of last match
				for (int i = searchStart; i < query.size (); i++) {
					BlKey current = (BlKey) query.keyAt(i);
					if (current.getBookLinkIdentKey().startsWith (chapKey)) {
						bl = current;
						// Continues after the matched index, so two citates resolve to different
						// book links.
						searchStart = i + 1;
						break;
					}
				}
				if (bl == null) {
					// IllegalStateException is unchecked, so it passes through the converter's
					// catch without being wrapped in ConvertException.
					throw new IllegalStateException("booklink not found " + chapKey + " in:" + parNts);
				}
				BlSingleChpNts chpNts = new BlSingleChpNts();
				parNts.mList.putItem(bl, chpNts);
				while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) {
					// start re-use method
					xmlRead.requireStartTag("par");
					Integer offset = Integer.parseInt(xmlRead.getAttribute("id"));
					// This is always "par", because requireStartTag just checked the tag name.
					String parName = xmlRead.mParser.getName();
					ParagraphNtsContainer parNtsText = (ParagraphNtsContainer) chpNts.mList.createItem(offset, parName);
					// read consumes the element's content, leaving the parser positioned for the
					// matching end tag check.
					parNtsText.read(xmlRead);
					xmlRead.requireEndTag("par");
					// end re-use method
				}
			}
			xmlRead.requireEndTag("par");
		}
		} finally {
			// The parser is closed on both success and failure.
			xmlRead.closeParser();
		}
	}

	/**
	 * Reads the body of a userLinkedBooksNotes file: par, then group, then list, then note. Each
	 * note's highlight offsets span a run of consecutive verses that start at the group's book
	 * link, and they are stored as per-verse notes under that link. The parser is closed only on
	 * success; on failure the caller closes it.
	 */
	public static void loadLinkedBooksUserNotes(ChpKeyIdent queryIdent, ChapterBlNtsContainer parentNts, ReadXML xmlRead, CardView$1 decodeHelper) throws IOException, XmlPullParserException {
		while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) {
			xmlRead.requireStartTag("par");
			int parId = xmlRead.getAttributeAsInteger("id");

			NextMeetingItemSearch$4 listener = new NextMeetingItemSearch$4(1);
			LibraryInfoCache infoCache = (LibraryInfoCache) decodeHelper.mCardBackground;
			// The consumer is registered only for the duration of this lookup and removed right
			// afterwards. The lookup runs again for every par element.
			BlContainer bookLinks = infoCache.registerBlConsumer(queryIdent, listener).getBookLinks(true);
			infoCache.unregisterBlConsumer(queryIdent, listener);
			if (bookLinks == null || bookLinks.size() == 0) {
				throw new IllegalStateException("Failed! BookLinks not available " + bookLinks);
			}
			ListOfBl query = (ListOfBl) bookLinks.getItem((Object) Integer.valueOf(parId), true);
			BookLinkBible queryBl;
			BlKey queryKey;

			while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) {
				xmlRead.requireStartTag("group");
				int queryId = xmlRead.getAttributeAsInteger("id"); // group id

				// The group id is a position in the paragraph's link list, not a key. Index and
				// value come from the same position.
				queryBl = (BookLinkBible) query.valueAt(queryId);
				queryKey = (BlKey) query.keyAt(queryId);

				while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) { // <list>
					xmlRead.requireStartTag("list");
					ParagraphBlNtsContainer paraContainer = (ParagraphBlNtsContainer) parentNts.mList.createItem(parId, null);
					// The new list's locale comes from the paragraph container's chapter ident,
					// not from the book link.
					BlMultiChpNts targetList = new BlMultiChpNts(((ChpIdentNtsTypeKey) paraContainer.mNtContext.mCardBackground).chpIdent.getLocale());
					paraContainer.mList.putItem(queryKey, targetList);
					while (xmlRead.mParser.nextTag() != XmlPullParser.END_TAG) {
						// create userNote container for paragraph
						xmlRead.requireStartTag("note");  // <note>
						UserNoteTextHighlight userNote = new UserNoteTextHighlight();
						// Clearing the text before read keeps it null when the note has no text.
						userNote.mNoteText = null;
						userNote.read(xmlRead);
						String userNoteText = userNote.mNoteText;

						ArrayList userNoteHighlights = userNote.mSpanList;

						// Verse numbers are 1-based. Together with startChapterId, this walks
						// forward through the Bible text.
						int startParInChpWOL = queryBl.mStartParagraph; // 1..
						int startChapterId = queryBl.mStartChapter;

						Locale chapLoc = queryBl.mLocale;
						String bibleTrans = queryBl.mBibleKey;
						if (bibleTrans == null) {
							// no bible edition stored, use default edition for locale
							bibleTrans = ((StorageInfoFactory) decodeHelper.this$0).getBibleStorage().getDefaultBibleKey("local_default", chapLoc).mBibleKey;
						}

						BibleChapterIdent targetIdent = IdentFactoryBible.createChapterIdent(queryBl.mBibleBook, startChapterId, bibleTrans);

						// start and end are offsets of the current verse within the legacy text,
						// treated as the verses joined end to end.
						int start = 0;
						boolean primContentHasMore = true;
						// The loop keeps loading verses while highlights reach past the current
						// one. It stops at verse 180, but that counter resets to 1 at each chapter
						// change.
						while (primContentHasMore && startParInChpWOL < 180) {
							// request primary content
							LibraryInfoCache$3 txtListener = new LibraryInfoCache$3(1);
							LibraryInfoCache txtCache = (LibraryInfoCache) decodeHelper.mCardBackground;
							ChpPrimeContentHandle txtCont = txtCache.registerChpTxtConsumer(targetIdent, txtListener);
							String chapterText;
							try {
								// The wait for the verse text is limited to 20 seconds. A timeout,
								// interruption or failure becomes an XmlPullParserException.
								ChapterTextContainer chapTxt = (ChapterTextContainer) txtCont.requestChpTxt().get(20L, TimeUnit.SECONDS);
								chapterText = CardView$1.getString(chapTxt, startParInChpWOL, startParInChpWOL);
							} catch (ExecutionException | InterruptedException | TimeoutException e) {
								throw new XmlPullParserException("Error getting text for " + targetIdent + ", ", null, e);
							} finally {
								txtCache.unregisterChpTxtConsumer(targetIdent, txtListener);
							}
							int textLen = chapterText.length();
							// An empty verse aborts the conversion instead of being skipped.
							if (textLen == 0) {
								throw new XmlPullParserException("BibleVerse load error, list is empty");
							}

							DataContentXmlPrimItem targetParent = targetList.getItem(new BlMultiChpNts$ChapterIdentCompareWrapper(targetIdent), true);
							if (targetParent == null) {
								targetParent = targetList.getItem(new BlMultiChpNts$ChapterIdentCompareWrapper(targetIdent), true);
							}
							// end is exclusive and becomes the start of the next verse.
							int end = start+textLen;

							ArrayList paragraphNts = new ArrayList<>();
							primContentHasMore = false;
							// Highlights beginning at or after the verse's end, or
							// ending at or before its start, are skipped here. They only request
							// another verse if they end past checkStart.
							int checkStart = end;
							if (userNoteHighlights != null) {
								// Highlights are stored as flat start/end pairs, so the loop steps
								// by two.
								for (int highlightIdx = 0; highlightIdx < userNoteHighlights.size(); highlightIdx+=2) {
									if (((int)userNoteHighlights.get(highlightIdx)) >= checkStart ||
											((int)userNoteHighlights.get(highlightIdx+1)) <= start) {
										// mark no more content on primary chapter
										if (((int)userNoteHighlights.get(highlightIdx+1)) > checkStart) {
											primContentHasMore = true; // text has more destinations
										}
										continue;
									}
									// Worked example: start 100, text length 40, highlight
									// 90..150. sel1 is -10, clipped to 0. sel2 is 50, clipped to
									// 40, and more content is flagged. In the next verse (start
									// 140), sel1 is -50, clipped to 0, and sel2 is 10.
									int sel1 = ((int) userNoteHighlights.get(highlightIdx)) - start;
									if (sel1 < 0) {
										sel1 = 0;
									}
									int sel2 = ((int) userNoteHighlights.get(highlightIdx + 1)) - start;
									if (sel2 > textLen) {
										primContentHasMore = true; // text has more destinations
										sel2 = textLen;
									}
									paragraphNts.add(sel1);
									paragraphNts.add(sel2);
								}
							}
							// A verse with no overlapping highlight gets no note, but the walk
							// still moves past it.
							if (paragraphNts.isEmpty()) {
								// no highlight within this verse
							} else {
								ParagraphNtsContainer paraNts = (ParagraphNtsContainer) targetParent.getItem((Object) Integer.valueOf(startParInChpWOL), true);
								// Each per-verse piece keeps the original note's style id.
								UserNoteTextHighlight container = new UserNoteTextHighlight(userNote.mStyleId);
								if (userNoteText != null) {
									if (userNoteText.length() > 0) {
										container.mNoteText = userNoteText;
									} else {
										container.mNoteText = null;
									}
									// The note text goes only to the first verse that receives a
									// highlight piece; an empty text is stored as null.
									userNoteText = null; // set once only
								}
								if (container.mSpanList == null) {
									container.mSpanList = new SpanList();
								}
								ArrayList ntsSpanList = container.mSpanList;
								// The span list is replaced by this verse's clipped pairs, which
								// are relative to the verse start.
								ntsSpanList.clear();
								ntsSpanList.addAll(paragraphNts);

								paraNts.setUserNote(paraNts.getFreeKey(), container);
							}

							startParInChpWOL++;
							// CHAPTER_VERSES is indexed by book and 0-based chapter. After the
							// chapter's last verse, the walk moves to verse 1 of the next chapter
							// with a new ident.
							if (startParInChpWOL > BookLinkBible.CHAPTER_VERSES[queryBl.mBibleBook][startChapterId-1]) {
								startParInChpWOL = 1;
								startChapterId++;
								targetIdent = IdentFactoryBible.createChapterIdent(queryBl.mBibleBook, startChapterId, bibleTrans);
							}
							start = end;
						}
					}
					xmlRead.requireEndTag("list"); // </list>
				}
				xmlRead.requireEndTag("group");
			}
			xmlRead.requireEndTag("par");
		}
		xmlRead.closeParser();
	}

	@Override
	public final boolean convertLegPubCitates(ChpKeyIdent ident, BaseChpNtsContainer containerToConvert) throws LegacyNotesConverter$ConvertException {
		switch (kind) {
			case 0: {
				ChapterBlNtsContainer citateNts = (ChapterBlNtsContainer) containerToConvert;
				boolean result = false;
				String legacyFileName = createLegacyFileNameFromPrint(meta, "_UserPubCitateNotes");
				if (legacyFileName != null) {
					// Only the first path found is converted.
					ArrayList legacyFilePaths = storage.findLegacyNoteFilePath(legacyFileName, ident);
					if (legacyFilePaths == null || legacyFilePaths.size() == 0) {
						// Nothing found, nothing todo
					} else {
						File legacyFile = (File) legacyFilePaths.get(0);
						Debug.printError("Load legacycitatenotes data from " + legacyFile);
						try {
							String path = legacyFile.getAbsolutePath();
							NextMeetingItemSearch$4 listener = new NextMeetingItemSearch$4(1);
							LibraryInfoCache infoCache = (LibraryInfoCache) decodeHelper.mCardBackground;
							BlContainer query = infoCache.registerBlConsumer(ident, listener).getBookLinks(true);
							infoCache.unregisterBlConsumer(ident, listener);
							loadLegacyPubCitateNts(path, query, citateNts);
							// The file is renamed only after parsing succeeds, so a failed
							// conversion leaves it where it is.
							LegacyNotesConverter.renameLegacyFile(legacyFile);
							result = true;
						} catch (XmlPullParserException | IOException | ReadXML$FileVersionMissmatchException e) {
							throw new LegacyNotesConverter$ConvertException(e);
						}
					}
				}
				return result;
			}
			default: {
				ChapterBlNtsContainer linkedBooksNts = (ChapterBlNtsContainer) containerToConvert;
				boolean result = false;
				String legacyFileName = createLegacyFileNameFromPrint(meta, "_UserLinkedBooksNotes");
				if (legacyFileName != null) {
					ArrayList legacyFilePaths = storage.findLegacyNoteFilePath(legacyFileName, ident);
					if (legacyFilePaths == null || legacyFilePaths.size() == 0) {
						// Nothing found, nothing todo
					} else {
						File legacyFile = (File) legacyFilePaths.get(0);
						Debug.printError("Load legacylinkedbooknotes data from " + legacyFile);
						try {
							ReadXML xmlRead = new ReadXML(legacyFile.getAbsolutePath());
							try {
								// The root tag must be userLinkedBooksNotes. The loader below
								// reads from the parser that is already positioned after it.
								xmlRead.startXmlParse("userLinkedBooksNotes", 1f, 1f);
								loadLinkedBooksUserNotes(ident, linkedBooksNts, xmlRead, decodeHelper);
							} catch (Exception e) {
								// Closes the parser on failure only, since
								// loadLinkedBooksUserNotes closes it on success. Checked
								// exceptions are wrapped below; unchecked ones propagate as they
								// are.
								xmlRead.closeParser();
								throw e;
							}
							LegacyNotesConverter.renameLegacyFile(legacyFile);
							result = true;
						} catch (XmlPullParserException | ReadXML$FileVersionMissmatchException | IOException e) {
							throw new LegacyNotesConverter$ConvertException(e);
						}

					}
				}
				return result;
			}
		}
	}
}
