/*
 * Records at which chapter, paragraph and start position each printed page begins, writes this map
 * to a sub-book metadata XML file and reads it back to turn a page reference into link data.
 * addPrintIssuePageData fills pageConfigList entry by entry, and saveSubBookMetaDataFile writes it
 * as pageLayout, page and item elements. findPageStartPosition streams the file, skips every page
 * except the one asked for and returns a link for each complete item on it. When a paragraph
 * number is given, findParagraphIdByParagraphNumber resolves it within the item's chapter,
 * starting from the item's paragraph.
 */
package com.selravel.jwhelper.ChapterData;

import android.util.SparseArray;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class SubbookMetaData {
	/**
	 * Maps page number to its entries in insertion order; created on first use by
	 * addPrintIssuePageData, so it is null before any entry is added.
	 */
	SparseArray<ArrayList<PageConfig>> pageConfigList;
	protected WriteXML metaFile4Write;
	
	class PageConfig {
		String chapterName;
		int paragraphId;
		int paragraphIntNum;
		int startPosition;
		PageConfig(String chapterName, int paragraphId, int paragraphIntNum, int startPosition) {
			this.chapterName=chapterName;
			this.paragraphId=paragraphId;
			this.paragraphIntNum=paragraphIntNum;
			this.startPosition=startPosition;
		}
	}
	
	/**
	 * Each page becomes a page element keyed by its number and each entry an item keyed by its
	 * index in that page's list, holding chapter, par (paragraph id with internal number) and
	 * startPos.
	 */
	public void saveSubBookMetaDataFile(String bookName, String subBookName) throws IOException {
		metaFile4Write=new WriteXML(ReaderWriterRoutines.getFilePath_SubbookMetaData(bookName, subBookName, true), true);
		metaFile4Write.generateXMLHead("chapterMetaData", "1.0");
		
		metaFile4Write.append(WriteXML.makeStartTag("pageLayout"));
		// SparseArray keeps its keys sorted, so pages are written in ascending order.
		for (int pageIdx=0; pageIdx<pageConfigList.size(); pageIdx++) {
			int pageNumber=pageConfigList.keyAt(pageIdx);
			ArrayList<PageConfig> pageEntryList=pageConfigList.get(pageNumber);
			
			metaFile4Write.append(WriteXML.makeStartTag("page", pageNumber));
			for (int entryIdx=0; entryIdx<pageEntryList.size(); entryIdx++) {
				PageConfig item=pageEntryList.get(entryIdx);
				
				metaFile4Write.append(WriteXML.makeStartTag("item", entryIdx));
				metaFile4Write.append(WriteXML.makeXML("chapter", item.chapterName));
				metaFile4Write.append(WriteXML.makeXML("par", item.paragraphId, ""+item.paragraphIntNum));
				metaFile4Write.append(WriteXML.makeXML("startPos", ""+item.startPosition));
				metaFile4Write.append(WriteXML.makeEndTag("item"));
			}
			metaFile4Write.append(WriteXML.makeEndTag("page"));
		}
		metaFile4Write.append(WriteXML.makeEndTag("pageLayout"));
		
		metaFile4Write.moveTempFile2Main();
		metaFile4Write.generateXMLFoot();
	}

	/**
	 * Returns null when the page is absent or none of its items has chapter, paragraph id and
	 * start position.
	 */
	public BookLinkList findPageStartPosition(String bookName, String subBookName, int page, int paragraphNum) throws XmlPullParserException, IOException {
		Debug.print("search for "+subBookName+" "+page+" "+paragraphNum);
		ReadXML metaFile=new ReadXML(ReaderWriterRoutines.getFilePath_SubbookMetaData(bookName, subBookName, true));
		metaFile.startXmlParse("chapterMetaData");
		BookLinkList result=null;
		
		while (metaFile.nextTag() != XmlPullParser.END_TAG) {
			if (metaFile.getName().equals("pageLayout")) {
				while (metaFile.nextTag() != XmlPullParser.END_TAG) {
					metaFile.requireStartTag("page");
					// Pages other than the requested one are skipped whole.
					if (page != metaFile.getAttributeAsInteger("id")) {
						metaFile.skip();
						continue;
					}
					// we got the required element, save data (if available) and abort, TODO means that we don't check for all available startPositions on this page...?
					while (metaFile.nextTag() != XmlPullParser.END_TAG) {
						metaFile.requireStartTag("item");
						
						String chapterString=null;
						Integer paragraphId=null;
						Integer startPos=null;
						while (metaFile.nextTag() != XmlPullParser.END_TAG) {
							String tagName=metaFile.getName();
							if (tagName.equals("chapter")) {
								chapterString=metaFile.nextText();
							} else if (tagName.equals("par")) {
								paragraphId=metaFile.getAttributeAsInteger("id");
								metaFile.skip();
							} else if (tagName.equals("startPos")) {
								startPos=Integer.parseInt(metaFile.nextText());
							} else {
								// unknown tag
								metaFile.skip();
							}
						}
						metaFile.requireEndTag("item");
						// Items missing the chapter, the par id or the start position are dropped.
						if (chapterString==null || paragraphId==null || startPos==null) {
							continue; // not all data available, next item
						}

						// A positive paragraph number replaces the stored id with the matching
						// paragraph in that chapter, searching from the stored id; the result is
						// -1 when nothing matches.
						if (paragraphNum>0) {
							paragraphId=findParagraphIdByParagraphNumber(bookName, subBookName, chapterString, paragraphNum, paragraphId);
							if (paragraphId==null) {
								paragraphId=-1;
							}
						}
						if (result==null) {
							result=new BookLinkList(0, 0);
						}
						result.add(new BookLinkData(bookName, subBookName, chapterString, paragraphId, paragraphId));
					}
					metaFile.requireEndTag("page");
					// get out
					metaFile.closeParser();
					return result;
				} // end searching page
				metaFile.requireEndTag("pageLayout");
			} else {
				metaFile.skip();
			}
		}
		metaFile.finishXmlParse("chapterMetaData");
		return result;
	}

	/**
	 * search paragraph id by internal number (the number that is shown in userinterface), must not be unique (especially not for chapter introduction)
	 * @param paragraphNumber The number to search for
	 * @param startFromParagraphId Set to non-null value to start search from specific paragraph id (e.g. continue multi-searching)
	 */
	public static Integer findParagraphIdByParagraphNumber(String bookName, String subBookName, String chapterName, Integer paragraphNumber, Integer startFromParagraphId) {
		// Scans paragraphs in unsorted order, considering only ContentTyp 1. Paragraphs with a
		// null or negative internal number are counted, and the n-th of them matches number n; the
		// others match on equal internal numbers. Searching 2 over two unnumbered text paragraphs
		// returns the second. Any exception, a failed load included, yields null.
		try {
			Chapter chapter=CacheFileRoutines.loadChapterStep1(bookName, subBookName, chapterName);

			int parCount=0;
			int startPosInArray=0;
			// A null start id scans from position 0.
			if (startFromParagraphId!=null) {
				startPosInArray=chapter.getUnsortedParagraphPositionById(startFromParagraphId);
			}
			for (int i=startPosInArray; i<chapter.getUnsortedParagraphsCount(); i++) {
				int parId=chapter.getUnsortedParagraphIdByPosition(i);
				Paragraph paragraph=chapter.getParagraph(parId);
				if (paragraph.ContentTyp==1) {
					Debug.print("found parText "+paragraph.ParagraphInternalNumber+" "+parCount);
					if (paragraph.ParagraphInternalNumber==null || paragraph.ParagraphInternalNumber<=-1) {
						// not having an internalnumber (i.e. highlighted header)
						parCount++;
						if (parCount==paragraphNumber) {
							Debug.print("found by count "+parId);
							return parId;
						}
					} else if (paragraphNumber.intValue()==paragraph.ParagraphInternalNumber.intValue()) {
						Debug.print("found by intNum "+parId);
						return parId;
					}
				}
			}
		} catch (Exception e) {
			// ignore, paragraph not found
		}
		return null;
	}
	
	public void addPrintIssuePageData(int pageNumber, String chapterName, int paragraphId, int paragraphInternalNumber, int startPosition) {
		// The map and the page's list are created on first use; repeated entries are kept, not
		// merged.
		if (pageConfigList==null) {
			pageConfigList=new SparseArray<>();
		}
		ArrayList<PageConfig> page=pageConfigList.get(pageNumber);
		if (page==null) {
			page=new ArrayList<>();
			pageConfigList.put(pageNumber, page);
		}
		
		PageConfig entry=new PageConfig(chapterName, paragraphId, paragraphInternalNumber, startPosition);
		page.add(entry);
	}
	
}
