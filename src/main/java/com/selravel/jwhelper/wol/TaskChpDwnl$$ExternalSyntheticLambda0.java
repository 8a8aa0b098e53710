/*
 * Acts as a Function whose behavior is picked by classId: 0 returns the captured TaskChpDwnl's
 * parsingData and ignores the input, while any other id looks the input key up in the captured
 * BibleTranslations' combined map.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

import java.util.function.Function;

public final /* synthetic */ class TaskChpDwnl$$ExternalSyntheticLambda0 implements Function {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ TaskChpDwnl$$ExternalSyntheticLambda0(Object captured, int classId) {
        this.classId = classId;
        this.f$0 = captured;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        switch (this.classId) {
            case 0:
                return ((TaskChpDwnl) this.f$0).parsingData;
            default:
                // Any id other than 0 lands here, so f$0 must be a BibleTranslations and value a
                // String, or these casts throw ClassCastException.
                BibleTranslations bibleTranslations = (BibleTranslations) this.f$0;
                String bibleKey = (String) value;
                return bibleTranslations.combined.get(bibleKey);
        }
    }
}
