package com.selravel.jwhelper.merged;

/**
 * Reads a decimal number (sign, digits, fraction, exponent) from a string; pos is the position
 * after the number read last.
 */
public final class NumberParser {
    public int pos;

    /**
     * The number at startPos (reading up to len), NaN if there is none there.
     */
    public float parseNumber(int startPos, int len, String input) {
        pos = startPos;
        if (pos >= len) {
            return Float.NaN;
        }
        int start = pos;
        char ch = input.charAt(pos);
        if (ch == '-' || ch == '+') {
            pos++;
        }
        int digitsStart = pos;
        while (pos < len && Character.isDigit(input.charAt(pos))) {
            pos++;
        }
        boolean hasDigits = pos > digitsStart;
        if (pos < len && input.charAt(pos) == '.') {
            int fracStart = ++pos;
            while (pos < len && Character.isDigit(input.charAt(pos))) {
                pos++;
            }
            hasDigits |= pos > fracStart;
        }
        if (!hasDigits) {
            pos = start;
            return Float.NaN;
        }
        // an exponent needs digits, so "2em" keeps the unit "em"
        if (pos < len && (input.charAt(pos) == 'e' || input.charAt(pos) == 'E')) {
            int expPos = pos + 1;
            if (expPos < len && (input.charAt(expPos) == '-' || input.charAt(expPos) == '+')) {
                expPos++;
            }
            if (expPos < len && Character.isDigit(input.charAt(expPos))) {
                pos = expPos;
                while (pos < len && Character.isDigit(input.charAt(pos))) {
                    pos++;
                }
            }
        }
        try {
            return Float.parseFloat(input.substring(start, pos));
        } catch (NumberFormatException e) {
            pos = start;
            return Float.NaN;
        }
    }
}
