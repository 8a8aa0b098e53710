/*
 * Maps a chapter ident to an alternative one, or returns null when none is known. German or
 * Tagalog NWT bible chapters switch to one fixed older translation through IdentFactoryBible.
 * Watchtower study keys from 2011 to 2018 switch between standard and simplified by adding or
 * removing a "40" prefix, and other keys are matched as numbers against fixed ranges. Every
 * non-bible result is built with this converter's locale, not the input's.
 */
package com.selravel.jwhelper.library.ident;

import java.util.Locale;

/**
 * Finds alternative chapter idents, eg between standard and simplified editions or between bible translations
 */
public final class SimplifiedChpIdentConverter implements AlternativeChpIdent{
	public final Locale locale;

	public SimplifiedChpIdentConverter(Locale locale) {
		this.locale = locale;
	}

	@Override
	public final ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent chpIdent) {
		ChpIdentByKeyWithParent resultIdent = null;
		String altKey = null;
		if (chpIdent instanceof BibleChapterIdent) {
			BibleChapterIdent bibleIdent = ((BibleChapterIdent) chpIdent);
			altKey = null;
			// matches needs the whole key to match, so "nwtsty-X-2018" maps to Rbi8-X-1986, while
			// an English key gets no alternative.
			if (bibleIdent.bibleIdentKey.matches("nwt.*?-X-20[1-3][0-9]")) {
				altKey = "Rbi8-X-1986";
			} else if (bibleIdent.bibleIdentKey.matches("nwt.*?-TG-20[1-3][0-9]")) {
				altKey = "bi12-TG-2000";
			}
			if (altKey != null) {
				// Returns directly, so bible results never reach the locale-based construction at
				// the end.
				return IdentFactoryBible.createChapterIdent(bibleIdent.bookIdx, bibleIdent.chapter, altKey);
			}
			return null;
		} else {
			PubType pubType = PubType.PUB_TYPE_UNKNOWN;
			// Idents without a parent stay PUB_TYPE_UNKNOWN and only get the numeric mapping
			// below.
			if (chpIdent instanceof ChpIdentByKeyWithParent) {
				pubType = PubType.getPublicationType(((ChpIdentByKeyWithParent) chpIdent).getParentIdent());
			}
			String key = chpIdent.getChapterKey();
			// WT simplified: article key is the standard key prefixed with "40"
			if (pubType == PubType.PUB_TYPE_WT_STUDY) {
				// standard key, so convert to simplified key
				String year = key.substring(0, 4);
				try {
					// only keys of years 2011 to 2018 have a simplified alternative
					if (Integer.parseInt(year) >= 2011 && Integer.parseInt(year) <= 2018) {
						altKey = "40" + key;
					}
				} catch (NumberFormatException e) {
					// no alternative
				}
			} else if (pubType == PubType.PUB_TYPE_WT_STUDY_SIMPLIFIED) {
				// A simplified key carries the two-character prefix, so its year sits at
				// characters 2 to 5; "402015..." gives year 2015, and the alternative drops the
				// prefix.
				String year = key.substring(2, 6);
				try {
					if (Integer.parseInt(year) >= 2011 && Integer.parseInt(year) <= 2018) {
						altKey = key.substring(2);
					}
				} catch (NumberFormatException e) {
					// no alternative
				}
			} else {
				try {
					// a wt article key
					int intKey = Integer.parseInt(key);
					// "15" at pos 4 within key: 1102015140 -> 1102005130
					if (intKey >= 1102015140 && intKey <= 1102015159) {
						// This range and the next are inverses: 1102015145 - 10010 = 1102005135,
						// and 1102005135 + 10010 gives 1102015145 back.
						altKey = String.valueOf(intKey - 10010);
					// as well "05" at pos 4: 1102005130 -> 1102015140
					} else if (intKey >= 1102005130 && intKey <= 1102005149) {
						altKey = String.valueOf(intKey + 10010);
					// e.g.: 1102005165 -> 1102015165
					} else if ((intKey-1102005000) == 165 || (intKey-1102005000) == 167 || (intKey-1102005000) == 169) {
						altKey = String.valueOf(intKey + 10000);
					// e.g.: 1102015165 -> 1102005165
					} else if ((intKey-1102015000) == 165 || (intKey-1102015000) == 167 || (intKey-1102015000) == 169) {
						altKey = String.valueOf(intKey - 10000);

					// for 2018 2 simplified alternatives:
					} else if (intKey == 1102017586) {
						altKey = "1102008271";
					} else if (intKey == 1102017576) {
						altKey = "1102008270";

					// 1102017560 -> 1102008060
					} else if (intKey >= 1102008060 && intKey <= 1102008075) {
						altKey = String.valueOf(intKey + 9500);
					} else if (intKey >= 1102017560 && intKey <= 1102017575) {
						altKey = String.valueOf(intKey - 9500);

					// e.g.: 1102017577 -> 1102017563
					} else if (intKey >= 1102017575 && intKey <= 1102017589) {
						altKey = String.valueOf(intKey - 14);

					} else if (intKey == 1102008271) {
						altKey = "1102017586";
					} else if (intKey == 1102008270) {
						altKey = "1102017576";
					}
				} catch (NumberFormatException e) {
					//ignore
				}
			}
		}
		if (altKey != null) {
			resultIdent = new IdentFactory$ChpIdentImpl(altKey, locale);
		}
		return resultIdent;
	}
}
