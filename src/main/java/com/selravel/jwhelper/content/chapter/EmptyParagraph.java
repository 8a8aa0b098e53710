/*
 * Placeholder paragraph with id -1, content type 0, bonus flags 0 and empty text; only its chapter
 * ident depends on other state.
 */
package com.selravel.jwhelper.content.chapter;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class EmptyParagraph implements Paragraph {
    public final LinkedParLookup owner;

    public EmptyParagraph(LinkedParLookup owner) {
        this.owner = owner;
    }

    @Override
    public int getParagraphId() {
        return -1;
    }
    @Override
    public int getContentType() {
        return 0;
    }
    @Override
    public SpannableStringBuilder getParagraphTextWithStyling() {
        return new SpannableStringBuilder("");
    }
    @Override
    public ChpKeyIdent getChpIdent() {
        // Read on each call from the owner's sortList, so it follows whatever that field holds at
        // the time.
        return (ChpKeyIdent) owner.sortList.mOnInvalidateMenuCallback;
    }
    @Override
    public int getBonusFlags() {
        return 0;
    }

}
