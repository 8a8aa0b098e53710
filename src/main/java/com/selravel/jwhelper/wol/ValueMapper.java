/*
 * Serves as a Function whose behavior classId picks, with owner cast to the type that case
 * expects: 0 and the default case return a field of the owner task, while 1 uses the argument as a
 * key into a BibleTranslations lookup.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.gallery.TaskGalleryChpDwnl;

import java.util.function.Function;

public final class ValueMapper implements Function {
    public final int classId;
    public final Object owner;

    public ValueMapper(Object obj, int i) {
        this.classId = i;
        this.owner = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                // The argument is ignored, so every call returns the same task's parsingData.
                return ((TaskChpDwnl) this.owner).parsingData;
            case 1:
                BibleTranslations bibleTranslations = (BibleTranslations) this.owner;
                String str = (String) obj;
                TranslationInfo translationInfo = (TranslationInfo) bibleTranslations.combined.get(str);
                return translationInfo;
            default:
                TaskGalleryChpDwnl taskGalleryChpDwnl = (TaskGalleryChpDwnl) this.owner;
                return taskGalleryChpDwnl.tgt;
        }
    }
}
