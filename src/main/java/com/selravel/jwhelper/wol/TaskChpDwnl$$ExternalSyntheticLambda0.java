package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

import java.util.function.Function;

public final /* synthetic */ class TaskChpDwnl$$ExternalSyntheticLambda0 implements Function {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ TaskChpDwnl$$ExternalSyntheticLambda0(Object obj, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        TaskChpDwnl taskChpDwnl;
        switch (this.$r8$classId) {
            case 0:
                taskChpDwnl = (TaskChpDwnl) this.f$0;
                return taskChpDwnl.parsingData;
            default:
                BibleTranslations bibleTranslations = (BibleTranslations) this.f$0;
                String str = (String) obj;
                return bibleTranslations.combined.get(str);
        }
    }
}
