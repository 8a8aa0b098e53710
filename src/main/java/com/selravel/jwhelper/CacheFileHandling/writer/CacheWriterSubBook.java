/*
 * Collects the chapters and page-layout entries for one sub-book that is being written, then
 * writes both into that sub-book's chapter index XML file. Chapters are added through
 * chapterCreator in creation order, and that order gives each par element its index. Page entries
 * from addPrintIssuePageData are grouped by page number in a SparseArray, which keeps its keys
 * sorted. Call writeSubBookContentDataFile after all chapters and page entries are added. It
 * writes nothing when no chapter was created. Sub-books are ordered by comparing their metadata.
 */
package com.selravel.jwhelper.CacheFileHandling.writer;

import android.util.SparseArray;

import com.selravel.jwhelper.CacheFileHandling.ChapterCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.ChapterData.Book;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.IOException;
import java.util.ArrayList;

import xmlParsing.WriteXML;

public class CacheWriterSubBook extends LibraryCache.BaseCacheSubBook implements Comparable<CacheWriterSubBook>{
	/**
	 * Metadata of each chapter created through chapterCreator, in creation order. An entry's
	 * position becomes the index of its par element in the written file.
	 */
	protected ArrayList<ChapterCache.CacheMetaData> mChapterMetaDataList = new ArrayList<ChapterCache.CacheMetaData>();
	/**
	 * Created on the first addPrintIssuePageData call, so it stays null while no page data exists,
	 * and the pageLayout block is then skipped.
	 */
	SparseArray<ArrayList<PageConfig>> mPageConfigList; // data to write pageconfig to file

	protected CacheWriterSubBook(BaseDataInterface subBookMetaData, Book book) {
		super(subBookMetaData, book);
	}

	@Override
	public ChapterWriter.CacheWriterBook getBook() {
		return (ChapterWriter.CacheWriterBook)super.getBook();
	}

	@Override
	public CacheWriterChapter getChapter(String chapterName, LibraryInterface.ChapterPicker chapterPicker) throws LibraryCache.LibraryException {
		return (CacheWriterChapter) super.getChapter(chapterName, chapterPicker);
	}

	/**
	 * Writes to the path derived from the book name, which is the same branch that a null
	 * StorageInfo selects.
	 */
	public void writeSubBookContentDataFile() throws IOException{
		writeSubBookContentDataFile(null);
	}
	public void writeSubBookContentDataFile(ReaderWriterRoutines.StorageInfo storageInfo) throws IOException {
		String indexFile;
		String subBookName = getSubBookName();
		// A given StorageInfo takes the index path from that storage; otherwise the book name is
		// used. Both paths are keyed by sub-book name and locale.
		if (storageInfo != null) {
			indexFile = ReaderWriterRoutines.getFilePath_ChapterIndex(storageInfo, subBookName, getLocale());
		}
		else {
			indexFile = ReaderWriterRoutines.getFilePath_ChapterIndex(getBook().getBookName(), subBookName, getLocale());
		}

		// With no chapters the file is not written at all, even if page layout data exists; only
		// an error is logged.
		if (mChapterMetaDataList != null && mChapterMetaDataList.size() != 0) {
			WriteXML xml = null;
			try {
				Debug.printInfo("Write subBook content file "+indexFile);
				xml = new WriteXML(indexFile, true);
				xml.generateXMLHead("indexFile", "1.0");
				Debug.printInfo("Write subBook chapterIndex file for "+subBookName+"(chaptercount: "+mChapterMetaDataList.size()+")");

				xml.append(WriteXML.makeStartTag("cntLst"));
				for (int i = 0; i < mChapterMetaDataList.size(); i++) {
					BaseDataInterface entry = mChapterMetaDataList.get(i);
					// Only MetaData entries with a non-null number get an intNum attribute. For
					// example, entry 2 with number 5 becomes a par start tag with index 2 and
					// intNum='5'; other entries get only the index.
					if (entry instanceof MetaData && ((MetaData)entry).getNumber() != null) {
						xml.append(WriteXML.makeStartTag("par", i, "intNum='"+((MetaData)entry).getNumber()+'\''));
					}
					else {
						xml.append(WriteXML.makeStartTag("par", i));
					}
					xml.append(WriteXML.makeXML("print", entry.getPrintableName()));
					xml.append(WriteXML.makeXML("path", entry.getInternalNameString()));
					xml.append(WriteXML.makeEndTag("par"));
				}
				xml.append(WriteXML.makeEndTag("cntLst"));

				// pageLayout config
				SparseArray<ArrayList<PageConfig>> pageLayoutData = mPageConfigList;
				if (pageLayoutData != null && pageLayoutData.size() > 0) {
					Debug.printInfo("Write subBook pagelayout data for "+subBookName);
					xml.append(WriteXML.makeStartTag("pageLayout"));

					// SparseArray walks its keys in ascending order, so pages added as 7 then 3
					// are written as 3 then 7. Entries within a page keep insertion order and use
					// their list position as the item index.
					for (int pageIdx = 0; pageIdx < pageLayoutData.size(); pageIdx++) {
						int pageNumber = pageLayoutData.keyAt(pageIdx);
						ArrayList<PageConfig> pageEntryList = pageLayoutData.get(pageNumber);
						if (pageEntryList != null) {
							xml.append(WriteXML.makeStartTag("page", pageNumber));
							for (int entryIdx = 0; entryIdx < pageEntryList.size(); entryIdx++) {
								PageConfig item = pageEntryList.get(entryIdx);

								xml.append(WriteXML.makeStartTag("item", entryIdx));
								xml.append(WriteXML.makeXML("chapter", item.chapterName));
								xml.append(WriteXML.makeXML("par", item.paragraphId, ""+item.paragraphIntNum));
								xml.append(WriteXML.makeXML("startPos", ""+item.startPosition));
								xml.append(WriteXML.makeEndTag("item"));

							}
							xml.append(WriteXML.makeEndTag("page"));
						}
					}
					xml.append(WriteXML.makeEndTag("pageLayout"));
				}

				xml.generateXMLFoot();
				// Reached only after the whole body and foot are appended; an exception before
				// this skips it, while finally still closes the writer.
				xml.moveTempFile2Main();
			} finally {
				// xml stays null if the WriteXML constructor throws, so there is nothing to close
				// then.
				if (xml != null) {
					xml.close();
				}
			}
		} else {
			Debug.printError("buildIndexFile, no content found "+indexFile);
		}
	}

	/**
	 * Each call appends a new metadata entry, so creating the same chapter name twice lists it
	 * twice in the written index.
	 */
	@Override
	protected CacheWriterChapter chapterCreator(String chapterName, LibraryInterface.ChapterPicker chapterPicker) {
		Debug.print("create chapter for write "+chapterName);
		ChapterCache.CacheMetaData chapterMetaData = new ChapterCache.CacheMetaData(chapterName);
		mChapterMetaDataList.add(chapterMetaData);
		return new CacheWriterChapter(chapterMetaData, this, chapterPicker);
	}
	/**
	 * Records where a chapter paragraph starts on a printed page. Entries for the same page number
	 * accumulate in call order, and writeSubBookContentDataFile writes them out.
	 */
	public void addPrintIssuePageData(int pageNumber, String chapterName, int paragraphId, int paragraphInternalNumber, int startPosition) {
		if (mPageConfigList == null) {
			mPageConfigList = new SparseArray<ArrayList<PageConfig>>();
		}
		ArrayList<PageConfig> page = mPageConfigList.get(pageNumber);
		if (page == null) {
			page = new ArrayList<PageConfig>();
			mPageConfigList.put(pageNumber, page);
		}
		PageConfig entry = new PageConfig(chapterName, paragraphId, paragraphInternalNumber, startPosition);
		page.add(entry);
	}

	/**
	 * Ordering is delegated entirely to the sub-books' metadata compareTo.
	 */
	@Override
	public int compareTo(CacheWriterSubBook another) {
		return getMetaData().compareTo(another.getMetaData());
	}

	/**
	 * One paragraph start on a printed page, holding the values that are written into one item
	 * element.
	 */
	class PageConfig {
		String chapterName;
		int paragraphId;
		int paragraphIntNum;
		int startPosition;
	
		PageConfig(String chapterName, int paragraphId, int paragraphIntNum, int startPosition) {
			this.chapterName = chapterName;
			this.paragraphId = paragraphId;
			this.paragraphIntNum = paragraphIntNum;
			this.startPosition = startPosition;
		}
	}
}
