/*
 * Read-only accessors a paragraph exposes: numeric id, styled Android text, chapter ident and two
 * int values.
 */
package com.selravel.jwhelper.library.content;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public interface Paragraph {
    int getParagraphId();
    SpannableStringBuilder getParagraphTextWithStyling();
    ChpKeyIdent getChpIdent();
    int getBonusFlags();
    int getContentType();
}
