package com.selravel.jwhelper.library.bible.structure;

import android.util.SparseArray;

/**
 * Data of a single bible book
 * key: paragraph index
 * value: verse list
 *
 */
public final class BibleBookData extends SparseArray<BookParagraph> {}
