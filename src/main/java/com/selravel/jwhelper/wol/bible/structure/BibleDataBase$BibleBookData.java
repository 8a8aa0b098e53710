package com.selravel.jwhelper.wol.bible.structure;

import android.util.SparseArray;

/**
 *
 * first key ist index für section
 */
public final class BibleDataBase$BibleBookData extends SparseArray<BibleDataBase$BookParagraph> {
}
