package com.selravel.jwhelper.wol.bible.structure;

import android.util.SparseArray;

/**
 * Contains reference data for a single book of the bible.
 *
 */
public final class BibleBookData extends SparseArray<BookParagraph> {
}
