/*
 * Ties one paragraph's data to its parent ChapterText. The data lives in a SparseArray with the
 * ParagraphPrimaryData expected under key 1, and the type and styled text are read from there,
 * while locale and paragraph id come from the parent. Equality and hash code combine that primary
 * data with the parent, so the primary data must be stored before a container is compared or put
 * into a hash-based collection.
 */
package com.selravel.jwhelper.chapterData;

import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import java.util.Locale;

/**
 * Contains class for paragraph style highlighting and page root 
 * which means the paragraph itself with text and notes
 */
public class ParagraphContainer<T extends ChapterText> implements ChapterStructure$ParagraphContainerInfo<T> {
    public final T mParent;
    /**
     * Returned unchanged by getBonusFlags; it stays -1 until something assigns it.
     */
    public int mIsBonus = -1;
    
    public SparseArray<Object> mData;

    public ParagraphContainer(T parent) {
        mData = new SparseArray<>();
        mParent = parent;
    }
    
    @Override
    public boolean equals(Object o) {
     // somebody else is used for paragraph identification! try  @ChapterText.getParagraphId
        return (o instanceof ParagraphContainer
             && ((ParagraphContainer<T>) o).getPrimaryData().equals(getPrimaryData())
             && ((ParagraphContainer<T>) o).getParent().equals(getParent())); 
    }

    @Override
    public int getBonusFlags() {
        return mIsBonus;
    }

    @Override
    public int getContentType() {
        return getPrimaryData().mContentTyp;
    }

    @Override
    public Locale getLocale() {
        return mParent.mChapterIdentification.getLocale();
    }

    @Override
    public T getParent() {
        return mParent;
    }

    @Override
    public int getParagraphId() {
        return mParent.getParagraphId(this);
    }

    @Override
    public SpannableStringBuilder getParagraphTextWithStyling() {
        return getPrimaryData().getParagraphTextWithStyling();
    }

    public ParagraphPrimaryData getPrimaryData() {
        // SparseArray.get yields null while key 1 is empty, so every method built on this needs
        // the primary data in place first.
        return (ParagraphPrimaryData) mData.get(1);
    }

    @Override
    public ChapterStructure$ChapterTextInterface getParent_2() {
        return mParent;
    }

    @Override
    public int hashCode() {
        // Mixes the class name, primary data and parent hashes with factor 31, covering the same
        // two values that equals compares.
        return ((getClass().getSimpleName().hashCode() * 31)
                + getPrimaryData().hashCode()) * 31
                + mParent.hashCode();
    }

    @Override
    public String toString() {
        String output = "";
        try {
            // Reads key 1 directly and checks it for null, so toString still works before the
            // primary data is set; any other exception leaves the output empty.
            ParagraphPrimaryData content = (ParagraphPrimaryData) mData.get(1);
            if (content != null) {
                output = "type: "+content.mContentTyp+", "+getPrimaryData();
            }
        } catch (Exception e) {
            String out = "Unexpected exception (256634) "+e;
        }

        return getClass().getSimpleName()+"("+output+")";
    }
}
