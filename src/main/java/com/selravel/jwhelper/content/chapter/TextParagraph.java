/*
 * A paragraph backed by an optional ParagraphMutualData. When data is null it returns content type
 * -1 and an empty styled text instead of failing. Its id, data and chapter ident are fixed, and
 * the bonus flags can be changed.
 */
package com.selravel.jwhelper.content.chapter;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class TextParagraph implements Paragraph {
    public final ParagraphMutualData data;
    public final int mParId;
    /**
     * Starts at -1 and is returned unchanged by getBonusFlags; it is public and not final, so
     * outside code may set it.
     */
    public int mIsBonus = -1;
    public final ChpKeyIdent chpIdent;

    public TextParagraph(int parId, ParagraphMutualData txt, ChpKeyIdent chpIdent) {
        mParId = parId;
        data = txt;
        this.chpIdent = chpIdent;
    }

    @Override
    public int getParagraphId() {
        return mParId;
    }

    @Override
    public int getContentType() {
        if (data != null) {
            return data.mContentTyp;
        }
        return -1;
    }

    @Override
    public SpannableStringBuilder getParagraphTextWithStyling() {
        if (data != null) {
            return data.getParagraphTextWithStyling();
        }
        return new SpannableStringBuilder();
    }

    @Override
    public ChpKeyIdent getChpIdent() {
        return chpIdent;
    }

    @Override
    public int getBonusFlags() {
        return mIsBonus;
    }

    @Override
    public String toString() {
        // Only the paragraph id is shown, not the text or chapter ident.
        return "TextParagraph{" +
                "parId:" + mParId +
                '}';
    }
}
