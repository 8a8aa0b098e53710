/*
 * Holds one selected paragraph of a chapter and chains to the selection before it through
 * mLastSelection. Equality and hashing use only the chapter and paragraph, so selections with
 * different histories are equal. Chapters are compared with ConfigUtils.isChapterIdentEqual.
 */
package com.selravel.jwhelper.content.chapter;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class ParSelection {
    public final ChpKeyIdent mSelChapter;
    public final int mSelParagraph;
    public final ParSelection mLastSelection;

    public ParSelection(ChpKeyIdent selChapter, int selParagraph, ParSelection lastSelection) {
        super();
        this.mSelChapter = selChapter;
        this.mSelParagraph = selParagraph;
        this.mLastSelection = lastSelection;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ParSelection that = (ParSelection) obj;
        return mSelParagraph == that.mSelParagraph && ConfigUtils.isChapterIdentEqual(mSelChapter, that.mSelChapter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSelChapter, mSelParagraph);
    }

    @NonNull
    @Override
    public String toString() {
        // Only the paragraph number appears in the text.
        return "ParSelection{" +
                "mSelPar=" + mSelParagraph +
                '}';
    }
}
