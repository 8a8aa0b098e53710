/*
 * Position details that hold a paragraph with a chapter connector; both final references are set
 * only in the constructor.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.ui.main.PositionDetails;

public final class ParagraphDetailsImpl implements PositionDetails {
    public final Paragraph par;
    public final ChpDataConnector chapter;

    public ParagraphDetailsImpl(Paragraph par, ChpDataConnector chapter) {
        this.chapter = chapter;
        this.par = par;
    }
}
