/*
 * Paragraph range of a link; -1, -2 and -3 each mean undefined.
 */
package com.selravel.jwhelper.content.booklink;

public interface BookLink$ParagraphData {
    static boolean isIdxNotDefined(int index) {
        return (index == -1 || index == -2 || index == -3);
    }
    int getStartParagraph();
    int getEndParagraph();
}
