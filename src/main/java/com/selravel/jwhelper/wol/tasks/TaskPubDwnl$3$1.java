/*
 * A small function used as a step in future chains, with three modes chosen by classId. Mode 0
 * ignores its input and returns the stored publication target. Mode 1 looks up a note item by the
 * generator's paragraph id, returning null for a null container. Any other mode marks a Bible
 * parsing target's data as complete and returns it.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.util.function.Function;

public final class TaskPubDwnl$3$1 implements Function {
    public final int classId;
    public final Object source;

    public TaskPubDwnl$3$1(Object obj, int i) {
        this.classId = i;
        this.source = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                // Follows CompletableFuture.allOf, whose result carries no value, so the
                // publication target is passed on instead.
                return (PubParsingTarget) this.source;
            case 1:
                ChapterNts chapterNts = (ChapterNts) obj;
                return chapterNts != null ? chapterNts.getItem(Integer.valueOf(((BonusBlGenerator) this.source).parId), false) : null;
            default:
                ChapterParsingTarget chapterParsingTarget = (BibleParsingTarget) this.source;
                chapterParsingTarget.onDataComplete();
                return chapterParsingTarget;
        }
    }
}
