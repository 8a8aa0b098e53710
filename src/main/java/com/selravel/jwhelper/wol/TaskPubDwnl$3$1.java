package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.util.function.Function;

/**
 * kind 0 ignores its input and returns the captured parsing target. kind 1 looks up the note for
 * the paragraph of the captured generator. Any other kind finishes the last paragraph of the
 * captured bible target.
 */
public final class TaskPubDwnl$3$1 implements Function {
    public final byte kind;
    public final Object captured;
    public TaskPubDwnl$3$1(Object captured, byte kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object apply(Object value) {
        byte kind = this.kind;
        Object captured = this.captured;
        switch (kind) {
            case 0:
                return (PubParsingTarget) captured;
            case 1: {
                ChapterNts nts = (ChapterNts) value;
                // A null note container gives null, not an exception.
                return nts != null ? nts.getItem(Integer.valueOf(((BonusBlGenerator) captured).parId), false) : null;
            }
            default: {
                ChapterParsingTarget target = (BibleParsingTarget) captured;
                target.onLastParagraphComplete();
                return target;
            }
        }
    }
}
