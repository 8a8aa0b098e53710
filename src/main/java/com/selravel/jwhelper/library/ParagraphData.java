package com.selravel.jwhelper.library;

public interface ParagraphData {
    // negative marker values stand for an undefined paragraph index
    static boolean isIdxNotDefined(int idx) {
        // Only -1, -2 and -3 count as undefined; other negative values do not.
        return (idx == -1 || idx == -2 || idx == -3);
    }

    int getStartParagraph();

    int getEndParagraph();
}
