package com.selravel.jwhelper.wol;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.content.container.ParagraphMutualData;

public final class ParagraphCreator extends ParagraphMutualData {

    public static boolean isTrimChar(int c) {
        return Character.isWhitespace(c) || c == '\n';
    }
    /**
     * Appends text with whitespace runs at its edges collapsed to one char. An edge char equal to
     * the one the content ends with is dropped. E.g. "  ab  " after content "x" appends " ab ".
     */
    public void appendText(String text) {
        // trim surrounding whitespace, but keep a single leading and trailing whitespace char
        if (text == null || text.isEmpty()) {
            return;
        }
        int endIndex = text.length() - 1;
        // skip last char if it is whitespace
        if (isTrimChar(text.charAt(endIndex))) {
            endIndex--;
        }
        int startIndex = 0;
        while (startIndex < text.length() && isTrimChar(text.charAt(startIndex))) {
            startIndex++;
        }
        while (endIndex >= 0 && isTrimChar(text.charAt(endIndex))) {
            endIndex--;
        }
        String trimmedText; // trimmedText contains: "this is a string"
        if (startIndex <= endIndex && endIndex >= 0) {
            trimmedText = text.substring(startIndex, endIndex + 1);
        } else {
            trimmedText = "";
        }

        // 'x' means no content yet, so a leading whitespace char is then kept.
        char lastChar = 'x';
        if (mContentText != null) {
            lastChar = mContentText.toString().charAt(mContentText.length() - 1);
        }

        if (isTrimChar(text.charAt(0)) && lastChar != text.charAt(0)) { // text starts with whitespace the content does not end with
            trimmedText = text.charAt(0) + trimmedText;
        }
        final char textLastChar = text.charAt(text.length() - 1);
        if (text.length() > 1 && isTrimChar(textLastChar)) {
            // Trailing whitespace is kept when the text has non-whitespace chars; whitespace-only
            // text adds at most one char, and not one the content already ends with.
            if (startIndex <= endIndex || (trimmedText.isEmpty() && textLastChar != lastChar)) {
                trimmedText = trimmedText + textLastChar; // keep trailing whitespace char
            }
        }
        // Text that adds nothing is skipped, and mContentText is created only on the first
        // non-empty text.
        if (!trimmedText.isEmpty()) {
            if (mContentText == null) {
                mContentText = new SpannableStringBuilder(trimmedText);
            } else {
                mContentText.append(trimmedText);
            }
        }
    }
}
