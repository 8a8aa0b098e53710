/*
 * Static helpers that hold no state: each method passes its arguments unchanged to ConfigUtils,
 * StubCreator, BaseStringParser or IOUtils and returns that result. Callers get one entry point
 * for sizes, colours, idents, files and web addresses, while the work itself is done in those
 * classes.
 */
package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.search.BaseStringParser;

import java.io.File;
import java.util.Locale;

/**
 * Helpers for sizes, colours, idents, files and web addresses.
 */
public class Trace {

    /**
     * Public constructor, although every member is static and an instance carries nothing.
     */
    public Trace() {
    }

    public static int convertDpInPx(int value) {
        return ConfigUtils.convertDpInPx(value);
    }

    /**
     * The index picks the attribute inside the given TypedArray, and StubCreator builds the colour
     * list from it.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return StubCreator.getColorStateList(context, attributes, index);
    }

    public static String cleanText(String text) {
        return BaseStringParser.cleanText(text);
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

    public static boolean isLibraryIdentEqual(LibraryItemIdent ident, LibraryItemIdent other) {
        return ConfigUtils.isLibraryIdentEqual(ident, other);
    }

    /** Same chapter in the same locale. */
    public static boolean isSameChpAndLocale(ChpKeyIdent chpIdent, Object other) {
        // Takes the other ident as a plain Object and hands both to
        // ConfigUtils.isChapterIdentEqual, the same check that ZipUtil exposes under that name.
        return ConfigUtils.isChapterIdentEqual(chpIdent, other);
    }

    /**
     * Any IOException from IOUtils reaches the caller unchanged.
     */
    public static void moveFolderContent(String sourceFolder, String targetFolder) throws java.io.IOException {
        IOUtils.moveFolderContent(sourceFolder, targetFolder);
    }

    public static boolean removeFileOrFolder(String path) {
        return IOUtils.removeFileOrFolder(path);
    }

    /**
     * Overload for a File; both overloads go to the matching IOUtils method and return its
     * boolean.
     */
    public static boolean removeFileOrFolder(File file) {
        return IOUtils.removeFileOrFolder(file);
    }

    public static String toAbsWolUrl(String url) {
        return ConfigUtils.toAbsWolUrl(url);
    }
}
