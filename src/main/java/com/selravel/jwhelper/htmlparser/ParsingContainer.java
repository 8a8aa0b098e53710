package com.selravel.jwhelper.htmlparser;

import org.xmlpull.v1.XmlPullParserException;

public class ParsingContainer {
	/**
	 * Null until the first addText(). getText() maps null to "".
	 */
	public String mTagInnerText;

	public void addText(String text) {
		if (mTagInnerText == null) {
			mTagInnerText = text;
		} else {
			mTagInnerText = mTagInnerText.concat(text);
		}
	}
	public String getText() {
		if (mTagInnerText == null) {
			return "";
		} else {
			return mTagInnerText;
		}
	}
	
	/**
	 * this is an optional Data interface for handling paragraphs, if data shall be used, implement this interface to your data  
	 *
	 */
	public static interface ParagraphData {
		/**
		 * called if any paragraph text is found and added to current tag (in container)
		 * @param currentParagraphText
		 * @throws XmlPullParserException
		 */
		void onParagraphTextFound(String currentParagraphText) throws XmlPullParserException;
				
	}
	/**
	 * this is an optional Data interface for handling style, if style data is needed, implement this interface to your data  
	 *
	 */
	public static interface StyleData extends TextData {
		/**
		 * this method will be called by the parser for every finished style tag. 
		 * @param style
		 * @param start
		 * @param end
		 * @throws XmlPullParserException
		 */
		void onStyleFound(int style, int start, int end) throws XmlPullParserException;
	}
	/**
	 * this is an optional Data interface for providing the extracted text, implement this interface to your data  
	 *
	 */
	public static interface TextData {
		
		/**
		 * The length of this text is used for style start and end offsets, so it must not be null.
		 */
		String getExtractedText() throws XmlPullParserException;
			
	}
}
