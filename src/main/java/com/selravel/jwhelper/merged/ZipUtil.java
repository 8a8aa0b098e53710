/*
 * Keeps the shared app environment in the public static envInfo field and forwards ident checks
 * unchanged to ConfigUtils. Code outside this class writes envInfo, and getEnvInfo only reads it,
 * so it returns null until that field is assigned.
 */
package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;

import java.util.Locale;

/**
 * Access to the app environment from anywhere, and ident helpers (those of ConfigUtils).
 */
public final class ZipUtil {
    /** The app environment, set by the application when it starts. */
    public static CardView$1 envInfo;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private ZipUtil() {
    }

    /**
     * Reads the field directly, with no copying or lazy creation.
     */
    public static CardView$1 getEnvInfo() {
        return envInfo;
    }

    public static IdentFactory$CatParentKeyImpl createCatParentIdent(Locale locale) {
        return ConfigUtils.createCatParentIdent(locale);
    }

    public static BookIdentKey getBookParent(LibraryItemIdent ident) {
        return ConfigUtils.getBookParent(ident);
    }

    public static PublicationIdentKey getParentPublicationIdent(LibraryItemIdent ident) {
        return ConfigUtils.getParentPublicationIdent(ident);
    }

    /**
     * Same ConfigUtils check that Trace.isSameChpAndLocale reaches; the other value may be any
     * object.
     */
    public static boolean isChapterIdentEqual(ChpKeyIdent chpIdent, Object other) {
        return ConfigUtils.isChapterIdentEqual(chpIdent, other);
    }

    public static boolean isLibraryIdentEqual(LibraryItemIdent ident, LibraryItemIdent other) {
        return ConfigUtils.isLibraryIdentEqual(ident, other);
    }

    public static boolean isYearParent(BookIdentKey bookKey) {
        return ConfigUtils.isYearParent(bookKey);
    }
}
