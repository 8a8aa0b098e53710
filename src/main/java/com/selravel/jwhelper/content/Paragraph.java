/*
 * Read access to one chapter paragraph: id, type, flags, styled text and owning chapter ident.
 */
package com.selravel.jwhelper.content;

import android.text.SpannableStringBuilder;

/**
 * Paragraph of a chapter
 *
 */

public interface Paragraph {
    int getParagraphId();
    int getContentType();
    int getBonusFlags();
    SpannableStringBuilder getParagraphTextWithStyling();
    ChpKeyIdent getChpIdent();
}
