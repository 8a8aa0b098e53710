package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

/**
 * Placeholder chapter-text consumer. Every callback does nothing for every classId, so it can hold
 * a registration while the content is read elsewhere.
 */
public final class LibraryInfoCacheImpl$3 implements ChpTxtConsumer {
    public final byte classId;

    public LibraryInfoCacheImpl$3(byte classId) {
        this.classId = classId;
    }
    @Override
    public final String toString() {

        switch(this.classId) {
            case 0:
                // classId 0 includes the hash code, so separate placeholders stay distinguishable
                // in logs.
                return "DummyConsumer" + this.hashCode();
            default:
                return super.toString();
        }

    }

    private final void onChpMetaChanged$com$selravel$jwhelper$notes$container$LegacyDecodeHelper$2(ChapterMeta chapterMeta) {
    }

    private final void onChpTxtChanged$com$selravel$jwhelper$notes$container$LegacyDecodeHelper$2(ChapterTextContainer txtContainer) {
    }

    @Override
    public final void onChpTxtChanged(ChapterTextContainer txtContainer) {

        switch(this.classId) {
            case 0:
                this.onChpTxtChanged$com$selravel$jwhelper$search$WeekendItemSearch$ChpTxtConsumerImpl(txtContainer);
                break;
            case 1:
                this.onChpTxtChanged$com$selravel$jwhelper$search$index$IndexTaskManager$ChpTxtToken(txtContainer);
                break;
            case 2:
            // classId 3 is the value used when a chapter is indexed after an update. It shares the
            // same empty handler as 2.
            case 3:
                this.onChpTxtChanged$com$selravel$jwhelper$library$LibraryInfoCacheImpl$3(txtContainer);
                break;
            default:
                this.onChpTxtChanged$com$selravel$jwhelper$notes$container$LegacyDecodeHelper$2(txtContainer);
        }

    }

    @Override
    public final void onChpMetaChanged(ChapterMeta chpMeta) {

        switch(this.classId) {
            case 0:
                this.onChpMetaChanged$com$selravel$jwhelper$search$WeekendItemSearch$ChpTxtConsumerImpl(chpMeta);
                break;
            case 1:
                this.onChpMetaChanged$com$selravel$jwhelper$search$index$IndexTaskManager$ChpTxtToken(chpMeta);
                break;
            case 2:
            case 3:
                this.onChpMetaChanged$com$selravel$jwhelper$library$LibraryInfoCacheImpl$3(chpMeta);
                break;
            default:
                this.onChpMetaChanged$com$selravel$jwhelper$notes$container$LegacyDecodeHelper$2(chpMeta);
        }

    }

    private final void onChpMetaChanged$com$selravel$jwhelper$library$LibraryInfoCacheImpl$3(ChapterMeta chapterMeta) {
    }

    private final void onChpMetaChanged$com$selravel$jwhelper$search$index$IndexTaskManager$ChpTxtToken(ChapterMeta chapterMeta) {
    }

    private final void onChpMetaChanged$com$selravel$jwhelper$search$WeekendItemSearch$ChpTxtConsumerImpl(ChapterMeta chapterMeta) {
    }

    private final void onChpTxtChanged$com$selravel$jwhelper$library$LibraryInfoCacheImpl$3(ChapterTextContainer txtContainer) {
    }

    private final void onChpTxtChanged$com$selravel$jwhelper$search$index$IndexTaskManager$ChpTxtToken(ChapterTextContainer txtContainer) {
    }

    private final void onChpTxtChanged$com$selravel$jwhelper$search$WeekendItemSearch$ChpTxtConsumerImpl(ChapterTextContainer txtContainer) {
    }

}
