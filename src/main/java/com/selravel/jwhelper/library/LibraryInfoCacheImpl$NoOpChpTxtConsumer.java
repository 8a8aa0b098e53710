/*
 * Placeholder chapter-text consumer. Every onChpTxtChanged and onChpMetaChanged call is dispatched
 * by classId to a private handler, and every one of those handlers is empty, so notifications are
 * accepted and ignored. classId therefore only changes toString. LibraryInfoCacheImpl creates one
 * with id 3 to hold a chapter-text registration during indexing without reacting to updates.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

public final class LibraryInfoCacheImpl$NoOpChpTxtConsumer implements ChpTxtConsumer {
    /**
     * Routes callbacks to a handler group and picks the toString form; ids above 3 fall to the
     * legacy handlers.
     */
    public final byte classId;

    public LibraryInfoCacheImpl$NoOpChpTxtConsumer(byte classId) {
        this.classId = classId;
    }
    @Override
    public final String toString() {

        // Id 0 gives "DummyConsumer" followed by the identity hashCode digits, which tells
        // separate instances apart when printed; other ids use Object's default form.
        switch(this.classId) {
            case 0:
                return "DummyConsumer" + this.hashCode();
            default:
                return super.toString();
        }

    }

    private final void onChpMetaChangedForLegacyDecode(ChapterMeta chapterMeta) {
    }

    private final void onChpTxtChangedForLegacyDecode(ChapterTextContainer txtContainer) {
    }

    @Override
    public final void onChpTxtChanged(ChapterTextContainer txtContainer) {

        // Ids 2 and 3 share the placeholder handler; since every handler is empty, the choice has
        // no visible effect.
        switch(this.classId) {
            case 0:
                this.onChpTxtChangedForWeekendSearch(txtContainer);
                break;
            case 1:
                this.onChpTxtChangedForIndexToken(txtContainer);
                break;
            case 2:
            case 3:
                this.onChpTxtChangedForPlaceholder(txtContainer);
                break;
            default:
                this.onChpTxtChangedForLegacyDecode(txtContainer);
        }

    }

    @Override
    public final void onChpMetaChanged(ChapterMeta chpMeta) {

        switch(this.classId) {
            case 0:
                this.onChpMetaChangedForWeekendSearch(chpMeta);
                break;
            case 1:
                this.onChpMetaChangedForIndexToken(chpMeta);
                break;
            case 2:
            case 3:
                this.onChpMetaChangedForPlaceholder(chpMeta);
                break;
            default:
                this.onChpMetaChangedForLegacyDecode(chpMeta);
        }

    }

    private final void onChpMetaChangedForPlaceholder(ChapterMeta chapterMeta) {
    }

    private final void onChpMetaChangedForIndexToken(ChapterMeta chapterMeta) {
    }

    private final void onChpMetaChangedForWeekendSearch(ChapterMeta chapterMeta) {
    }

    private final void onChpTxtChangedForPlaceholder(ChapterTextContainer txtContainer) {
    }

    private final void onChpTxtChangedForIndexToken(ChapterTextContainer txtContainer) {
    }

    private final void onChpTxtChangedForWeekendSearch(ChapterTextContainer txtContainer) {
    }

}
