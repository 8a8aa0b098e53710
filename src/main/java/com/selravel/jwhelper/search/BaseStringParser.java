package com.selravel.jwhelper.search;

import android.content.Context;
import android.text.SpannedString;

import com.selravel.jwhelper.library.ident.ContentIdent;

import java.util.ArrayList;

/**
 * Searches for content in string
 */
public abstract class BaseStringParser {
	/**
	 * Thrown for search text that cannot be parsed; the message carries the reason.
	 */
	public static class SearchException extends Exception {
		public SearchException(String message) {
			super(message);
		}
	}

    /**
     * Receives the preview text and caption of a result once they are built.
     */
    public interface PreviewReadyCallback {
        void onPreviewReady(SearchResult result, SpannedString strBuilder);
        void onCaptionReady(SearchResult result, String caption);
    }

    public interface SearchResult {
        ContentIdent getBookLink();
        void getTextPreview(Context context, PreviewReadyCallback callback, boolean highlightMatch, int searchStart, int searchLength);
    }

    /**
     * Helper class for parsing content string into "cursor words"
     */
	public static class ParsePointer {
		/** the full content string */
		public final String raw;
		/** content string, replaced and lowercase for easy matching */
		public final String cleanedRaw;
		/** current parser position in source content string */
		public int parsePos = 0;
		/** Their type of current section, format int: see getCharType() method! */
		public int sectionType = -1;
		/** current section index */
		public int sectionIndex = -1;
		/** pointer to start of each section */
		public ArrayList<Integer> sectionList = new ArrayList<Integer>();
		
		/**
		 * Position 0 is stored up front, so sectionList.get(i) is the start of section i and get(i
		 * + 1) its end.
		 */
		public ParsePointer(String content) {
			raw = content;
			// cleanText swaps single chars only, so positions found in cleanedRaw also cut raw
			// correctly.
			cleanedRaw = cleanText(content).toLowerCase();
			sectionList.add(0);
		}
		/**
		 *
		 * @param pos in cleanedRaw string
		 * @return format: <br>
		 * 1: UNSIGNED_INT, 2: STRING, -2: anything else (space, punctuation)
		 *
		 */
		public final int getCharType(int pos) {
			int t = 0;
            int codePoint = cleanedRaw.codePointAt(pos);
            // Digits '0'-'9' count as numbers.
            boolean number = codePoint >= 48 && codePoint <= 57; 
            if (number == true) {
                return 1; //number
            }
            // Text is ASCII letters, U+FFFD, or chars 0xC0-0xF6. Anything else, spaces and ':'
            // included, is type -2.
            char c = (char) codePoint;
            boolean c00 = c >= 65 && c <= 90;
            t += c00 ? 1 : 0;
            boolean c01 = c >= 97 && c <= 122;
            t += c01 ? 1 : 0;
            c01 = c >= 0xfffd && c <= 0xfffd;
            t += c01 ? 1 : 0;
            c01 = c >= 0xc0 && c <= 0xf6;
            t += c01 ? 1 : 0;
            
            if (t > 0) {
                return 2; //text
            }
			return -2;
		}
		public String getNextSecTrimmedLowered() {
			String s = getNextSection();
			s = s.trim();
			s = s.toLowerCase();
			return s;
		}
		/**
		 * 
		 * @return whatever next section is, digit or string or space <br> null: if at end once
		 */
		public String getNextSection() {
			int type;
			// Returns null once parsePos reaches the end, and keeps doing so until the pointer is
			// reset.
			if (parsePos == cleanedRaw.length()) {
				return null;
			} else {
				type = getCharType(parsePos);
			}
			sectionType = type;
			
			int oldP = parsePos;
			// A section is the longest run of one char type. For "Mark 5:16" that gives "Mark", "
			// ", "5", ":" and "16".
			do {
				parsePos++;
			} while (parsePos < cleanedRaw.length() && (getCharType(parsePos) == type));
			
			// The end of this section is also the start of the next, so each call grows
			// sectionList by one.
			sectionList.add(parsePos);
			sectionIndex++;
			return raw.substring(oldP, parsePos);
		}
		public String getRemaining() {
			return raw.substring(parsePos);
		}
		public String getSection() {
			return (raw.substring(sectionList.get(sectionIndex), sectionList.get(sectionIndex + 1)));
		}
		public boolean isEnd() {
			// Trailing spaces count as the end.
			return parsePos == cleanedRaw.length() || getRemaining().matches("^ *$");
		}
		/**
		 * 
		 * @param secIndex <=0 reset to start<br> <0 reset for .getRemaining()
		 */
		public void resetSecIndex(int secIndex) {
			// 0 re-reads the first section; a negative value leaves the pointer at position 0 with
			// nothing read.
			if (secIndex <= 0) {
				sectionIndex = -1;
				sectionType = -1;
				parsePos = 0;
				sectionList.clear();
				sectionList.add(0);
			} else {
				parsePos = (secIndex >= 0) ? sectionList.get(secIndex) : 0;
				sectionList.subList(secIndex + 1, sectionList.size()).clear();
				// The section at secIndex is read again below, so the pointer ends just after it.
				sectionIndex = secIndex -1;
				sectionType = getCharType(parsePos - 1);
			}
			if ( secIndex >= 0) {
				getNextSection();
			}
		}
	}
	/**
	 * Cleans some special chars (no-break space and dashes)
	 */
	public static String cleanText(String text) {
		return text.replace((char)160,' ').replace((char)8212,'-').replace((char)8211,'-');
	}
	/**
	 * check if cmpString is one of the substitudes
	 */
	public boolean isSubstitude(String cmpString, String[] substitudes) {
		// Only exact matches count. An empty array always gives false.
		boolean success = false;
		for (String aSecArr : substitudes) {
			if (aSecArr.equals(cmpString)) {
				success = true;
				break;
			}
		}
		return success;
	}
}
