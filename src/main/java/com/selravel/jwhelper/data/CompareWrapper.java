package com.selravel.jwhelper.data;

/**
 * Super class for classes that are able to compare between different classes.
 * This class is to wrap an object.
 * Implement equals method to compare the classes in a meaningful way.
 */
public abstract class CompareWrapper<E> {
    /**
     * The wrapped object. It is final and set only in the constructor.
     */
    public final E mChapterIdent;

    public CompareWrapper(E chapterIdent) {
        mChapterIdent = chapterIdent;
    }
}
