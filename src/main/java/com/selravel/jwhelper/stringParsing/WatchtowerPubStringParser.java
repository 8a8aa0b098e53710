package com.selravel.jwhelper.stringParsing;

import com.selravel.jwhelper.CacheFileHandling.CacheFileSearch;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBaseData;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses string to get watchtower belonging Publication DisplayIndex (Chapter/Article and/or Paragraph)
 * (parser for offline use)
 *
 */
public class WatchtowerPubStringParser extends BaseStringParser {
	/**
	 * Kept across restartParser calls when keepLastFoundData is true. An extended pass falls back
	 * to them when the first token is no known publication.
	 */
	protected String lastBook, lastSubBook; // information from last found BookLink, use to search book/subbook with additional information
	
	/**
	 * Exception for invalid String regarding watchtower pub string parsing
	 *
	 */
	public static class PubParseException extends BaseStringParseException {
		private static final long serialVersionUID = 1L;
		public final static int PUB_NOT_DETECTED = 11;
		public final static int PUB_VALID_NOT_IN_CACHE = 10;

		/**
		 * Exception with error type
		 * @param type
		 * @param errorMsg
		 */
		public PubParseException(int type, String errorMsg) {
			super(type, errorMsg);
			// just for debugging
			Debug.print("StringParseException! " + errorMsg);
		}
	}
	
	/**
	 * The locale stays null until replaceRawString(String, Locale) or setLocale sets it.
	 */
	public WatchtowerPubStringParser() {
		super(null);
	}
	
	public WatchtowerPubStringParser(String str, Locale locale) throws BaseStringParseException	 {
		super(str, locale);
		startParse();
	}
	
	/**
	 * example for wtpub string "Betrachtungen der Heiligen Schriften, Band 1, Seite 34 Absatz 1-4" 
	 * 
	 */
    public enum Publications {
    	IA("ia", PubType.BOOK), // book
    	BE("be", PubType.BOOK),
    	BH("bh", PubType.BOOK),
    	BT("bt", PubType.BOOK),
    	CL("cl", PubType.BOOK),
    	CF("cf", PubType.BOOK),
    	JD("jd", PubType.BOOK),
    	JR("jr", PubType.BOOK),
    	LR("lr", PubType.BOOK),
    	LV("lv", PubType.BOOK),
    	MY("my", PubType.BOOK),
    	RS("rs", PubType.BOOK),
    	SN("sn", PubType.BOOK), // Song Book
    	WT("wt", PubType.BOOK),
    	YB("yb", PubType.YEARBOOK), // yearbook
    	IT1("it-1", PubType.INSIGHT),
    	IT2("it-2", PubType.INSIGHT);
    	
    	private final String subBbookName;
    	private final PubType mPubType;
    	    
    	
    	public String[] getAlternateNames(Locale locale) {
        	String[] alternateNames;
    		switch (this) {
    		case BE:
    			// can be full spelled out
    			alternateNames = new String[] {"predigtdienstschul-buch"};
    			break;
    		case YB:
    			// Lower-cased to match the input, which baseReplaceStringSpecials lowers.
    			alternateNames = new String[] {getLocaleString(locale, R.string.wol_label_yearbook).toLowerCase()};
    			break;
    		case SN:
    			alternateNames = new String[] {getLocaleString(locale, R.string.phrase_song)};
    			break;
    		default:
    			alternateNames = new String[] {};
    			break;
    		}
    		return alternateNames;
        }
    	
    	public String getSubBookName() {
    		switch (mPubType) {
			case BOOK:
			case TRACT:
				return subBbookName;
			default:
				return internalSubBookName();
			}
		}
    
		private Publications(String subBookName, PubType pubType) {
			this.subBbookName = subBookName;
			this.mPubType = pubType;
		}
    	private String internalSubBookName() {
    		return subBbookName;
    	}
		public String getBookName(Locale locale) {
			return mPubType.getBookName(locale);
		}
		
		/**
		 * Search for predefined string based on str
		 * @param str
		 * @param dephtLevel 0 =only subbook name, 1=subbookname and alternate name
		 * @return
		 */
		public static Publications parseBookSubBookName(String str, int dephtLevel, Locale locale) {
			Debug.print("search bookname " + str);
			// check short names (must be exact identical)
			for (Publications currBook : values()) {
				if (currBook.internalSubBookName().equals(str)) {
					return currBook;
				}
			}
			if (dephtLevel >= 1) {
				// also check alternate names:
				for (Publications currBook : values()) {
					String[] alternateNames = currBook.getAlternateNames(locale);
					for (String currAlternateStr : alternateNames) {
						// mostly str will be startwith currAlternateStr, but not always ex. "predigtdienst-schul-buch" cut from "Predigtdienst-Schul-Buchunterzeile"
						if (currAlternateStr.startsWith(str) || str.startsWith(currAlternateStr)) {
							return currBook;
						}
					}
				}
			}
			return null;
		}
    }

    public enum PubType {
        BOOK,
        TRACT,
    	YEARBOOK,
    	INSIGHT;
    
        public String getBookName(Locale locale) {
    		String bookName;
    		switch (this) {
    		case BOOK:
    			bookName = getLocaleString(locale, R.string.wol_maincategory_books);
    			break;
    		case TRACT:
    			bookName = "Traktate";
    			break;
			case YEARBOOK:
				bookName = getLocaleString(locale, R.string.wol_maincategory_yearbooks);
				break;
			case INSIGHT:
				bookName = getLocaleString(locale, R.string.wol_maincategory_insight);
				break;
    		default:
    			bookName = null;
    		}
			return bookName;
    	}    	
    }
   	
	@Override
	public void resetLastFoundData() {
		lastBook = null;
		lastSubBook = null;
	}
	
	@Override
	public String baseReplaceStringSpecials(String replaceString) {
		// Runs before every parse, so all matching below sees lower case with no-break spaces
		// turned into plain spaces.
		return replaceString.replaceAll("[\u00a0]", " ").toLowerCase();
	}
	
	@Override
	public String extendedReplaceStringSpecials(String replaceString) {
		String pageNode = getLocaleString(getLocale(), R.string.phrase_page);
		String phraseTo = getLocaleString(getLocale(), R.string.phrase_to);
		String removeStr = replaceString;
		removeStr = removeStr.replace(getLocaleString(getLocale(), R.string.phrase_box), "");
		removeStr = removeStr.replace(getLocaleString(getLocale(), R.string.phrase_at), "");

		Debug.print("replace " + pageNode + " " + removeStr);

		// The shortened form still passes isStringPage, which checks only the first letter. With a
		// page phrase "seite", "seite 34" becomes "s. 34". The en dash and the "to" phrase both
		// become "-", so ranges read as "34-36".
		return removeStr
				// just the first char		
				.replace(pageNode, pageNode.charAt(0) + ".")
				.replace(phraseTo, "-")
				.replace('\u2013', '-');
	}
	
	/**
     * Parses baseRawString for publication name, page or chapter and paragraph
     * @param extendedAnalysis
     * @throws BaseStringParseException 
     */
	@Override
	public void startParse(boolean extendedAnalysis) throws BaseStringParseException {
		Debug.print("searchwtpub " + baseRawString + " " + extendedAnalysis + " lastSubBook:" + lastSubBook);

		BaseStringParser.IntPointer indexPtr = new BaseStringParser.IntPointer();
		String str = baseRawString;
		String bookNameStr = BaseStringParser.getNextString(str, indexPtr);
		// Blank input returns without touching resultList.
		if (bookNameStr == null || bookNameStr.length() == 0) {
			Debug.print("WatchtowerPubStringParser no bookstring found");
			return;
		}

		int dephtLev = 0;
		if (extendedAnalysis) {
			dephtLev++; // additionaly alias booknames
		}
		Publications currPubType = Publications.parseBookSubBookName(bookNameStr, dephtLev, getLocale());
		
		String bookName, subBookName;
		// The token already read is then used as the page or chapter token. So "s. 12" after a
		// parse of "rs s. 34" is looked up in the same publication. Clearing the fields rules out
		// a second fallback until a parse succeeds again.
		if (extendedAnalysis && currPubType == null && lastSubBook != null) {
			// if this is extended treatening mode we try to use name used before
			Debug.print("try with last bookname " + lastSubBook);
			bookName = lastBook;
			subBookName = lastSubBook;
			// clear "last" data else will end in deadlock (recursive call problem)
			resetLastFoundData();
		} else if (currPubType == null) {
			// This exception type makes replaceRawString retry with extended analysis.
			throw new BibleStringParser.StringParseException(-1, "publication not found " + baseRawString);
		} else {
			bookName = currPubType.getBookName(getLocale());
			subBookName = currPubType.getSubBookName();
			// after success all last data is valid
			lastBook = bookName;
			lastSubBook = subBookName;
			// now get next string
			bookNameStr = BaseStringParser.getNextString(str, indexPtr);
		}
		Debug.print("wtpub found bookName " + bookName);
		// detected bookname
		if (bookNameStr == null) {
			// bookname was only string, ready...
			return;
		}
		Debug.print("next string is " + bookNameStr);
		// now check if next string is page or chapter
		BookLinkList result = null;
		if (isStringPage(bookNameStr)) {
			result = parsePageString(str, indexPtr, bookName, subBookName, extendedAnalysis);
		} else if (bookNameStr.startsWith(getLocaleString(getLocale(), R.string.phrase_chap))) {
			bookNameStr = BaseStringParser.getNextString(str, indexPtr);
			Debug.print("next string chapter '" + bookNameStr + "'");
			// A missing or non-numeric chapter token throws NumberFormatException, which in normal
			// mode leads to the extended retry.
			int chapterNum = getStartInteger(bookNameStr);
			int paragrNr = -1;
			try {
				paragrNr= parseParagraphNumber(str, indexPtr, extendedAnalysis);
			} catch (BibleStringParser.StringParseException e) {
				Debug.print("no ParagraphNumber found " + e.getMessage());
			}
			BookLinkPublicationCitate link = CacheFileSearch.searchChapterNumberParagraph(bookName, subBookName, chapterNum, paragrNr, getLocale());
			if (link != null) {
				result = new BookLinkList(0, 0);
				result.add(link);
			}
		} else if (bookName.equals(PubType.YEARBOOK.getBookName(getLocale()))) {
			String yearStr = bookNameStr;
			Debug.print("next string for year '" + yearStr + "'");
			subBookName = getLocaleString(R.string.wol_label_yearbook) + yearStr;
			bookNameStr = BaseStringParser.getNextString(str, indexPtr);
			Debug.print("next string for page: '" + bookNameStr + "'");

			// A missing page token still reaches parsePageString, which throws because the pointer
			// is at the end.
			if (bookNameStr != null && !isStringPage(bookNameStr)) {
				throw new BibleStringParser.StringParseException(-1, "page not parseable");
			}
			result = parsePageString(str, indexPtr, bookName, subBookName, extendedAnalysis);
		} else if (extendedAnalysis) {
		   	// Aliases were already tried, so this throws PubParseException with PUB_NOT_DETECTED
		   	// instead of the exception used to trigger a retry.
		   	throw new PubParseException(PubParseException.PUB_NOT_DETECTED, "No publication parseable");
		} else {
			// words not parseable, throw exception and try again with extendedAnalysis
			throw new BibleStringParser.StringParseException(-1, "No parseable chapter or page data found");
		}
		// The description is the normalized raw string: trimmed, lower-cased, and in extended mode
		// with the phrase replacements applied.
		if (result != null) {
			// set printable description to raw string
			for (int i = 0; i < result.size(); i++) {
				BookLink currlink = result.get(i);
				if (currlink instanceof BookLinkBaseData) {
					((BookLinkBaseData)currlink).setPrintableDescription(baseRawString);
				}
			}
		}
		// Set even when no link was found. resultList may become null here.
		lastBook = bookName;
		lastSubBook = subBookName;
		resultList = result;
		Debug.print("found booklink " + resultList);
	}

	protected BookLinkList parsePageString(String str, IntPointer indexPtr, String bookName, String subBookName, boolean extendedAnalysis) throws BaseStringParseException {
		Debug.print("subString.length() <= pointer.pointer" + str.length() + " " + indexPtr.pointer);
		if (str.length() <= indexPtr.pointer) {
			throw new BibleStringParser.StringParseException(-1, "pagenumber incomplete " + str);
		}
		if (str.charAt(indexPtr.pointer) == '.') { // in case page was separated from number by ".", ex "Seite. 201"
			indexPtr.pointer++;
		}
		String nextString = BaseStringParser.getNextString(str, indexPtr);
		Debug.print("next string page " + nextString);
		
		// now check is pagenumber (start)
		int pageNum = getStartInteger(nextString);
		
		// after success all last data is valid
		lastBook = bookName;
		lastSubBook = subBookName;

		// also parse sub paragraph if exists, ex Seite 5 Absatz 1
		int paragrNr = -1;
		try {
			paragrNr= parseParagraphNumber(str, indexPtr, extendedAnalysis);
		} catch (BibleStringParser.StringParseException e) {
			Debug.print("No ParagraphNumber found " + e.getMessage());
		}
		
		// now search in offline data, find page
		try {
			return CacheFileSearch.searchPageParagraph(bookName, subBookName, pageNum, paragrNr, getLocale());
		} catch (XmlPullParserException e) {
			// can be raised, if pagenum is not valid for this book
			throw new PubParseException(PubParseException.PUB_VALID_NOT_IN_CACHE, "XmlPullParserException, page not found in pub " + nextString);
		}
	}

	protected Integer getStartInteger(String nextString) {
		if (nextString == null) {
			throw new NumberFormatException("String is null");
		}
		String str;
		if (nextString.contains("-")) {
			str = nextString.substring(0, nextString.indexOf("-"));
		} else {
			str = nextString;
		}
		int pageNum = Integer.parseInt(str);
		return pageNum;
	}

	/**
	 * 
	 * @param str
	 * @param indexPtr	this pointer is same like result start pos, or position of '-' is between start and end
	 * @return paragraph number, 1 if next string starts with '-', or -1 if none found
	 * @throws BibleStringParser.StringParseException
	 */
	protected int parseParagraphNumber(String str, IntPointer indexPtr, boolean startStringParse) throws BibleStringParser.StringParseException {
		// A null token (end of string) gives -1. A token starting with "-" gives 1. After the
		// paragraph phrase, the first digit run further along the string is used, otherwise a
		// number inside the token. Example: "abs 1-4" gives 1 and leaves the pointer on '-'. Any
		// other token throws, which both callers treat as no paragraph (-1).
		String nextString = BaseStringParser.getNextString(str, indexPtr);
		Debug.print("find paragraphnumber " + nextString);
		int result= -1;
		if (nextString != null) {
			if (nextString.startsWith("-")) {
				result = 1;
			} else if (nextString.startsWith(getLocaleString(getLocale(), R.string.phrase_par))) {
				try {
				   	int paragrNr = getNextNumber(str, indexPtr);
			    	if (paragrNr < 0) {
			    		paragrNr = getNextNumber(nextString, new IntPointer());
			    	}
					Debug.print("found paragraph number " + paragrNr);
					result = paragrNr;
				} catch (NumberFormatException e) {
					Debug.print("paragraph number not parseable: '" + str + "'");
				}
			} else {
				throw new BibleStringParser.StringParseException(-1, "paragraphnumber not parseable " + str);
			}
		}
		return result;
	}
	
	/**
	 * do some check if string represents pagenumber
	 * @param str
	 * @return
	 */
	protected boolean isStringPage(String str) {
		char pageObjChar = getLocaleString(getLocale(), R.string.phrase_page).charAt(0);
		Debug.print("isStringPage " + str + " " + pageObjChar + " " + str.startsWith("" + pageObjChar));
		// now check next string is "Seite" (basic)		
		if (str.startsWith("" + pageObjChar)) {
			return true;
		}
		return false;
	}
}
