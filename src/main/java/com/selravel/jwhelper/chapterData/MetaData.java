/*
 * Holds one chapter's internal name, printable name and number, and exposes the names through
 * BaseDataInterface. The constructor sets only the internal name, so the printable name and number
 * stay null until their setters run.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.datatypes.BaseDataInterface;

public class MetaData implements BaseDataInterface {

	protected String mChapterPrintName;
	protected String mChapterName;
	protected Integer mChapterNumber;
	
	public MetaData(String chapterName) {
		mChapterName = chapterName;
	}

	public void setInternalNameString(String internalName) {
		mChapterName = internalName;
	}
	
	public void setPrintableName(String printableName) {
		mChapterPrintName = printableName;
	}

	public void setChapterNumber(Integer internalNumber) {
		mChapterNumber = internalNumber;
	}

	@Override
	public String getPrintableName() {
		return mChapterPrintName;
	}

	@Override
	public String getInternalNameString() {
		return mChapterName;
	}

	/**
	 * Returns null if setChapterNumber was never called, and unboxing that to an int would throw.
	 */
	public Integer getInternalNumber() {
		return mChapterNumber;
	}

	@Override
	public String toString() {
		// Appending "" turns a null internal name into the text "null" instead of returning null.
		return getInternalNameString() + "";
	}
}
