package com.selravel.jwhelper;

import android.util.SparseArray;

import com.selravel.htmlparser.ParsingContainer;

/**
 * Class that can contain parsing relevant data.
 * All kind of extra parsing stuff can be stored here in plain Key/Value
 * Key is a constant int value, Type is Object, a derived class of the Object can be used here!
 */
public class ParsingData extends ParsingContainer{
	public static int CONT_ID_PARAGRAPH = 1;
	public static int CONT_ID_BIBLEDATA = 2;
	public static int CONT_ID_SECTIONDATA = 3;
	public static int CONT_ID_CHAPTER = 4;
	
	@SuppressWarnings("serial")
	class ContentContainer extends SparseArray<Object>{};
	
	private ContentContainer mContent;
	
	public ParsingData() {
	}
	
	public ParsingData(ParsingData lastParsingData) {
		mContent = lastParsingData.getContentContainer();
	}
	public ParsingData(int contentId, Object data) {
		setContent(contentId, data);
	}
	
	private ContentContainer getContentContainer(){
		return mContent;
	}
	
	public Object getContent(int contentId){
		return mContent == null ? null : mContent.get(contentId);
	}
	
	public void setContent(int contentId, Object data){
		if (mContent == null) //ContentContainer is created lazily on first use
			mContent = new ContentContainer();
		mContent.put(contentId, data);
	}
	
}
