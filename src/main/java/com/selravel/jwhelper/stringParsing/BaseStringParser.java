package com.selravel.jwhelper.stringParsing;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainSearchAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the string to parse, its locale and the last result. Subclasses supply the character
 * replacements and the parse itself.
 */
public abstract class BaseStringParser {
	String baseRawString = "";
	private Locale mLocale;
	
	BookLinkList resultList = new BookLinkList(0, 0);
	
	public BaseStringParser(Locale locale) {
		setLocale(locale);
	}
	
	public BaseStringParser(String str, Locale locale) {
		baseRawString = str;
		setLocale(locale);
	}
	
	protected Locale getLocale() {
		return mLocale;
	}
	
	/**
	 * reset result list and start string parsing.
	 * 
	 * @param str
	 * @param keepLastFoundData
	 * @throws BaseStringParseException
	 */
	public void restartParser(String str, boolean keepLastFoundData) throws BaseStringParseException {
		Debug.print("resetParser " + str + " last " + keepLastFoundData);
		// Cleared before parsing so that an early return in startParse leaves an empty list rather
		// than old results. Calling replaceRawString directly does not clear it.
		resultList = new BookLinkList(0, 0);
		// reset last found data:
		if (!keepLastFoundData) {
			resetLastFoundData();
		}
		baseRawString = str;
		startParse();
	}
		
	/**
	 * Takes already set data to start parserring;
	 * Start string parsing.
	 * @throws BaseStringParseException
	 */
	public void startParse() throws BaseStringParseException {
		replaceRawString(baseRawString, false);
	}

	/**
	 * Changes string that is to be analyzed
	 * Start string parsing.
	 * @param replaceString
	 * @param locale
	 * @throws BaseStringParseException
	 */
	public void replaceRawString(String replaceString, Locale locale) throws BaseStringParseException {
		setLocale(locale);
		replaceRawString(replaceString, false);
	}
	
	protected void setLocale(Locale locale) {
		mLocale = locale;
	}
	
	/**
	 * Changes string that is to be analyzed
	 * Start string parsing.
	 * @param str
	 * @param extendedAnalysis use extended analysis
	 * @throws BaseStringParseException
	 */
	public void replaceRawString(String str, boolean extendedAnalysis) throws BaseStringParseException {
		Debug.print("replaceRawString "+ str + " extendedanalysis " + extendedAnalysis);
		
		if (extendedAnalysis) {
			str = extendedReplaceStringSpecials(str).trim();
		} else {
			str = baseReplaceStringSpecials(str).trim();
		}
         
		baseRawString = str;
		// In normal mode a failure reruns the already normalized string once with extended
		// analysis. The retry passes true, so it goes only one level deep. A StringParseException
		// from the extended pass is rethrown, but a NumberFormatException is only logged, and
		// resultList stays as that parse left it.
		try {
			startParse(extendedAnalysis);		
		} catch (NumberFormatException e) {
			// Parse errors are often caused by misspellings, which can be recognized by the extended analysis.
			if (!extendedAnalysis) {
				Debug.print("bible string parse with error, try second time with extended analysis");
				// Extended replacements are applied on top of the base replacements already done
				// to str.
				replaceRawString(str, true);
			}
			Debug.printError("extended analysis failed " + e.getMessage());		
		}catch (BibleStringParser.StringParseException e) {
			// Parse errors are often caused by misspellings, which can be recognized by the extended analysis.
			if (!extendedAnalysis) {
				Debug.print("bible string parse with error (" + e.getMessage() + "), try second time with extended analysis");
				replaceRawString(str, true);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * return BookLinkList or null if nothing found
	 */
	public BookLinkList getResultAsBookLinkList() {
		return resultList;
	}
	
	/**
	 * Usefull in conjunction with MainSearchAdapter 
	 * @return
	 */
	public ArrayList<MainSearchAdapter.SearchResult> getResuls() {
		// Null when the subclass parse stored no list.
		if (resultList == null) {
			return null;
		}
		ArrayList<MainSearchAdapter.SearchResult> resultLiust = new ArrayList<>();
		for (int i = 0; i < resultList.size(); i++) {
			BookLink currBookLink = resultList.get(i);
			MainSearchAdapter.BookLinkLocalSearchResult currRes = new MainSearchAdapter.BookLinkLocalSearchResult(currBookLink);
			resultLiust.add(currRes);
		}
		return resultLiust;
	}
	
	public static boolean isCharOrNumber(char c) {
		return isChar(c) || isNumber(c);
	}
    public static boolean isChar(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
	/**
	 * check if char is a letter, include country specific chars
	 * 
	 * @param letterInt
	 * @return
	 */
	public static boolean isChar(int letterInt) {
        // Accepts ASCII letters, U+FFFD (65533) and 192 to 246 (À to ö).
        return (letterInt >= 65 && letterInt <= 90) ||
        		(letterInt >= 97 && letterInt <= 122) ||
        		(letterInt >= 65533 && letterInt <= 65533) ||
        		(letterInt >= 192 && letterInt <= 246);
    }
    public static boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }
    public abstract String extendedReplaceStringSpecials(String replaceString);
    public abstract String baseReplaceStringSpecials(String replaceString);
    public abstract void startParse(boolean extendedAnalysis) throws BaseStringParseException;
    protected abstract void resetLastFoundData();

    
    /**
     * A mutable position, so helpers can advance the caller's index.
     */
    static class IntPointer {
    	int pointer;
    	public IntPointer() {
    		pointer = 0;
    	}
    	public IntPointer(int startPointer) {
    		pointer = startPointer;
    	}
    }
	     
    /**
     * get cpy from string up to next white space (trimed), will set valid StringIndex in at next string char
     * @param str
     * @param startIndex
     * @return null if startIndex was out of length of string
     */
    public static String getNextString(String str, int startIndex) {
    	IntPointer indexPtr = new IntPointer(startIndex);
    	return getNextString(str, indexPtr);
    }
	/**
	 * Skips leading separators, then returns the token up to the next space, comma, period, colon
	 * or no-break space (160), leaving the pointer on that delimiter. Example: "rs 34" from 0
	 * gives "rs" with the pointer at 2, then "34" with the pointer at 5. Returns null only when
	 * nothing follows the separators.
	 */
	public static String getNextString(String str, IntPointer indexPtr) {
		String bookNameStr = null;
		skipAdditionalChar(str, indexPtr);
		int lastStartIndex = indexPtr.pointer;
	    while (indexPtr.pointer < str.length()) {
	    	int letter = str.charAt(indexPtr.pointer);
        	// A colon ends a token but skipAdditionalChar does not skip it. So with the pointer on
        	// ':' this returns an empty string and the pointer does not move.
        	if (letter == ' ' || letter == ',' || letter == '.' || letter == ':' || letter == 160) {
        		String gefundenerString = str.substring(lastStartIndex, indexPtr.pointer).trim();
        		return gefundenerString;
        	}
	    	indexPtr.pointer++;
	    }
	    if (indexPtr.pointer > lastStartIndex) {
		    indexPtr.pointer = str.length();
		    bookNameStr = str.substring(lastStartIndex);
	    }
	    // otherwise end of string reached, nothing found, return null
	    return bookNameStr;
	}
	
	/**
	 * Returns the text before the next digit and leaves the pointer one before that digit.
	 * Example: "s12" from 0 gives "s" with the pointer at 0. If the first character is a digit,
	 * the result is empty and the pointer moves back one.
	 */
	public static String getNextStringToNumber(String str, IntPointer indexPtr) {
		String resultStr;
		skipAdditionalChar(str, indexPtr);
		int lastStartIndex = indexPtr.pointer;
	    while (indexPtr.pointer < str.length()) {
	    	int letter = str.charAt(indexPtr.pointer);
	    	if (isNumber((char)letter)) {
	    		resultStr = str.substring(lastStartIndex, indexPtr.pointer).trim();
	    		indexPtr.pointer--;
        		return resultStr;
        	}
	    	indexPtr.pointer++;
	    }
	    if (indexPtr.pointer > lastStartIndex) {
		    indexPtr.pointer = str.length();
		    resultStr = str.substring(lastStartIndex);
	    } else {
	    	// end of string reached, nothing found, return null
	    	resultStr = null;
	    }
	    return resultStr;
	}

	/**
	 * reads string for number, positions pointer at the end of found number
	 *
	 * @param indexPtr -copy start pointer, will be set to end of found number
	 * @return number or -1 if no number detected
	 */
	protected int getNextNumber(String str, IntPointer indexPtr) throws IndexOutOfBoundsException {
		// substring throws when the pointer is past the end, hence the declared
		// IndexOutOfBoundsException. A pointer equal to the length is accepted.
		Debug.print("parseNextNumber '" + str.substring(indexPtr.pointer) + "'");
		int strEndIndex = str.length();

		// skip to first digit
		while (indexPtr.pointer < strEndIndex
				&& !isNumber(str.charAt(indexPtr.pointer))) {
			indexPtr.pointer++;
		}
		int startPointer = indexPtr.pointer;

		while (indexPtr.pointer < strEndIndex
				&& isNumber(str.charAt(indexPtr.pointer))) {
			indexPtr.pointer++;
		}
		int resultNumber;
		if (startPointer < indexPtr.pointer) {
			String numStr = str.substring(startPointer, indexPtr.pointer);
			// The digit run has no length limit, so a value above Integer.MAX_VALUE throws
			// NumberFormatException. Example: "abs 3-5" from 0 gives 3 and leaves the pointer on
			// '-'.
			resultNumber = Integer.parseInt(numStr);
		} else {
			// not any number detected, ex "Rom 3:" string end!
			resultNumber = -1;
		}
		return resultNumber;
	}
	
	/**
	 * skip all chars that typicallly are between two words (' ' ',' '.' '\u00a0')
	 * @param str
	 * @param indexPtr
	 */
	public static void skipAdditionalChar(String str, IntPointer indexPtr) {
		 // Unlike the delimiters in getNextString, ':' is not skipped.
		 while (indexPtr.pointer < str.length()) {
			char c = str.charAt(indexPtr.pointer);
			if (c == ' ' || c == 160 || c == ',' || c == '.') {
				indexPtr.pointer++;
			} else {
				break;
			}
		 }
	}
	
	protected String getLocaleString(int ressourceId) {
		return getLocaleString(getLocale(), ressourceId);
	}
	
	protected static String getLocaleString(Locale locale, int ressourceId) {
		return MainActivity.getStringRessource(ressourceId, locale);
	}
	
	/**
	 * Exception for stringparsing
	 *
	 */
	public static class BaseStringParseException extends Exception {
		private static final long serialVersionUID = 1L;
		
		private final int mType;
		
		/**
		 * Exception with error type
		 * @param type
		 * @param errorMsg
		 */
		public BaseStringParseException(int type, String errorMsg) {
			super(errorMsg);
			mType = type;
			// just for debugging
			Debug.print("StringParseException! " + errorMsg);
		}
		
		public int getType() {
			return mType;
		}
	}
}
