package com.selravel.jwhelper.content.container;

import androidx.annotation.Keep;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$UpdateListener;

/**
 * Developers Extension to notes data, for handling future data callbacks!
 * Use carefully, connect and disconnect with same callback object!
 *
 */
public interface ChapterNts extends NtsContainer{
	public void addChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener chpNtsConnector);
	
	/**
	 * Paragraph notes are keyed by paragraph number.
	 */
	public ParagraphNtsContainer getItem(Integer paragraphNr, boolean fetchOnline);
	
	/**
	 * Returns the paragraph number at list position pos, valid for 0 <= pos < size().
	 */
	public Integer keyAt_2(int pos);
	
	public void removeChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener chpNtsConnector);
	
	/** kept from obfuscation */
	@Keep
	public int size(); 
}
