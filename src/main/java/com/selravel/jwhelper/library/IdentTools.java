/*
 * Static helpers for building and comparing library identifications. createBookIdent maps numeric
 * book types to internal names, and getCatFromPubName maps publication codes to categories. The
 * hash and equality helpers give root idents and chapter idents a matching notion of identity, so
 * they can serve as keys in lists and caches.
 */
package com.selravel.jwhelper.library;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.chapterData.LocaleItem;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentTools {
	/**
	 * Publication code: one of four prefixes, a four-digit year, then two two-digit groups. For
	 * example, "w20230115" gives the groups "w", "2023", "01" and "15".
	 */
	public static final Pattern PATTERN_PUB_KEY_YEAR_ITEM = Pattern.compile("^(mwb|w|ws|g)([0-9]{4})([0-9]{2})([0-9]{2})$");

	static {
		Pattern.compile("^t-([0-9]+)$");
	}

	/**
	 * Types 1, 2 and 3 all share the name "wt". Any type outside 1-3 and 11-14 yields null, so
	 * callers must check the result. Example: createBookIdent(12, Locale.ENGLISH) gives an ident
	 * named "mwb" with an English locale.
	 */
	public static BookIdentKey createBookIdent(int bookType, Locale language) {
		final String name;
		if (bookType == 1 || bookType == 2 || bookType == 3) {
			name = "wt";
		} else if (bookType == 11) {
			name = "g";
		} else if (bookType == 12) {
			name = "mwb";
		} else if (bookType == 13) {
			name = "books";
		} else if (bookType == 14) {
			name = "tracts";
		} else {
			return null;
		}

		final String nameFin = name;
		final Locale localeFin = language;
		return new BookIdentKey() {

			@Override public String getIntName() { return nameFin; }
			@Override public Locale getLocale() { return localeFin; }
			@Override public String toString() {
				return BookIdentKey.class.getSimpleName() + "(" + nameFin + "," + localeFin + ")";
			}
		};
	}

	/**
	 * Codes with prefix "w" or "ws" both map to "wt", and the year and item digits are matched but
	 * not used. A code the pattern rejects, such as "w2023", throws WolException with code 3.
	 */
	public static String getCatFromPubName(String jwNameCode) throws WolException {
		Matcher matcher = PATTERN_PUB_KEY_YEAR_ITEM.matcher(jwNameCode);
        if (matcher.matches()) {
            String typePrefix = matcher.group(1);
            if (typePrefix.equals("w") || typePrefix.equals("ws")) {
               return "wt";
            } else if (typePrefix.equals("g")) {
                return "g";
            } else if (typePrefix.equals("mwb")) {
                return "mwb";
            } else if (typePrefix.equals("km")) {
                return "km";
            }
            throw new IllegalStateException("Not implemented for " + typePrefix);
        }
        throw new WolException(3, "Not implemented for " + jwNameCode);
	}


	public interface LibraryItemIdent extends LocaleItem {
	}

	public static interface LibraryRootItemIdent extends LibraryItemIdent {
		public String getIntName();
	}


	/**
	 * To be used for equals() and hashCode() implementations of library items.
	 */
	public static int hashCodeLibraryIdent(Object identModel) {
		// For root idents: hash = locale.getLanguage().hashCode() * 31 + intName.hashCode(). A null locale or
		// name throws.
		if (identModel instanceof LibraryRootItemIdent) {
			return ((LibraryRootItemIdent)identModel).getLocale().getLanguage().hashCode() * 31 + ((LibraryRootItemIdent)identModel).getIntName().hashCode();
		} else if (identModel instanceof ChapterIdentHelper$ChapterIdentificationBase) {
			return AppOpsManagerCompat.chapterIdentHash(((ChapterIdentHelper$ChapterIdentificationBase)identModel));
		}
		return identModel.hashCode();
	}

	/**
	 * Locales are compared only when id2 is a chapter identification. After that, both must be
	 * key-based with string-equal keys, otherwise the result is false.
	 */
	public static boolean isChapterIdentEqual(ChapterIdentHelper$ChapterIdentificationBase id1, Object id2) {
		if (id1 == null || id2 == null) {
			return false;
		}
		if (id2 instanceof ChapterIdentHelper$ChapterIdentificationBase && !id1.getLocale().equals(((ChapterIdentHelper$ChapterIdentificationBase)id2).getLocale())) {
			return false;
		}
		if (id1 instanceof ChapterIdentificationByKey && id2 instanceof ChapterIdentificationByKey) {
			return ((ChapterIdentificationByKey)id1).getChapterKey().equals(((ChapterIdentificationByKey)id2).getChapterKey());
		}
		return false;
	}


	/**
	 * Root idents compare only the locale's language, so en_US and en_GB count as equal, and a
	 * null internal name on either side makes them unequal. Any other pairing, including two equal
	 * objects of some other type, returns false.
	 */
	public static boolean isLibraryIdentEqual(Object ident1, Object ident2) {
		if (ident1 == null || ident2 == null) {
			return false;
		} else if (ident1 instanceof LibraryRootItemIdent && ident2 instanceof LibraryRootItemIdent) {
			if (!((LibraryRootItemIdent)ident1).getLocale().getLanguage().equals(((LibraryRootItemIdent)ident2).getLocale().getLanguage())) {
				return false;
			}
			return ((LibraryRootItemIdent)ident1).getIntName() != null && ((LibraryRootItemIdent)ident2).getIntName() != null &&
					((LibraryRootItemIdent)ident1).getIntName().equals(((LibraryRootItemIdent)ident2).getIntName());
		} else if (ident1 instanceof ChapterIdentHelper$ChapterIdentificationBase) { //second ident might be a wrapper... but this is not up to this function to handle
			return isChapterIdentEqual((ChapterIdentHelper$ChapterIdentificationBase)ident1, ident2);
		}
		return false;
	}
}
