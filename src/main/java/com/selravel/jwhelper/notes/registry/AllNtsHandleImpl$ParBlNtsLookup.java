/*
 * Used as a Function, it looks up one paragraph's block notes in a chapter's block-note container.
 * The key is the boxed parId fixed at construction.
 */
package com.selravel.jwhelper.notes.registry;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.notes.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.notes.container.ParagraphBlNtsContainer;

import java.util.function.Function;

/**
 * Maps a chapter container to its paragraph container for parId. A null container yields null.
 */
public final class AllNtsHandleImpl$ParBlNtsLookup implements Function {
    public final int parId;

    public AllNtsHandleImpl$ParBlNtsLookup(int parId) {
        this.parId = parId;
    }

    @Override
    public final Object apply(Object chpNts) {
        // The argument must be a ChapterBlNtsContainer or null; any other type makes the cast
        // throw ClassCastException.
        XmlDataItemList chpBlNts = (ChapterBlNtsContainer) chpNts;
        return chpBlNts != null ? (ParagraphBlNtsContainer) chpBlNts.getItem((Object) Integer.valueOf(this.parId), false) : null;
    }
}
