/*
 * Book link contract combining content identity and a localized printable name with an integer
 * type code.
 */
package com.selravel.jwhelper.chapterData;

public interface BookLink extends ContentIdent, InternalNameListener$PrintableNameLocalized {
    public int getType();

    public static interface ParagraphData {
        int getStartParagraph();
    }

    @Override
    public boolean equals(Object obj);
}
