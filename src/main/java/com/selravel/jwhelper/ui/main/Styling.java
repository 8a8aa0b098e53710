/*
 * Serves four unrelated jobs through the same four untyped fields, so the constructor and the
 * caller decide which methods may be used. The String constructor sets up a cursor-based scanner
 * over the trimmed text for numbers, units, flags, quoted strings and tokens; on failure the
 * scanner methods return null, NaN or 0, and most leave the position where the failed item began.
 * The path methods append command codes and their coordinates to growing arrays, setBaseTextSize
 * redraws the lists of registered fragments, and getTargetColor derives a color from a stored HSV
 * triple. The no-argument constructor leaves the fields for other code to fill with the matching
 * types.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.main.image.ContImageSlider;
import com.selravel.jwhelper.merged.NumberParser;
import com.selravel.jwhelper.merged.SVG$Length;
import com.caverock.androidsvg.SVG$Unit$NameLookup;

import java.util.ArrayList;
import java.util.Locale;

public class Styling implements StylingInfo {
    // Fields are shared by several roles: as text scanner mBasePadding is the position, mBaseTextSize the end,
    // mHsvBaseColor the source string and mListener the number parser; as path builder mBasePadding counts
    // commands in mListener (byte[]) and mBaseTextSize counts coords in mHsvBaseColor (float[]).
    public int mBasePadding;
    public int mBaseTextSize;
    /**
     * setBaseTextSize reads this as a list of listeners.
     */
    public Object mListener;
    /**
     * getTargetColor reads this as an HSV array of hue, saturation and value.
     */
    public Object mHsvBaseColor;

    public Styling(String source) {
        this.mBasePadding = 0;
        this.mBaseTextSize = 0;
        this.mListener = new NumberParser();
        // Trimming drops outer whitespace, so scanning starts at the first non-blank character and
        // mBaseTextSize marks the end bound.
        String trim = source.trim();
        this.mHsvBaseColor = trim;
        this.mBaseTextSize = trim.length();
    }

    public Styling() {}

    public final void setBaseTextSize(int textSize) {
        this.mBaseTextSize = textSize;
        // In this role mListener is a list whose entries must be MainFragment$StylingChangeListener, otherwise the
        // cast fails.
        for (Styling$OnStylingChangeListener listener : (ArrayList<Styling$OnStylingChangeListener>) this.mListener) {
            // Each listed fragment gets its main primary list, its secondary list and every image
            // slider adapter redrawn with the new size.
            MainFragment fragment = ((MainFragment$StylingChangeListener) listener).fragment;
            // The primary child is only looked up once the main view has an adapter, and a missing
            // child is skipped.
            if (fragment.mContMainView.getAdapter() != null) {
                RecyclerView primaryChild = fragment.mContMainView.getPrimaryChild();
                if (primaryChild != null) {
                    primaryChild.getAdapter().notifyDataSetChanged();
                }
            }
            RecyclerView.Adapter blAdapter = fragment.mContSecView.getBlAdapter();
            if (blAdapter != null) {
                blAdapter.notifyDataSetChanged();
            }
            for (ContImageSlider slider : fragment.imageViews) {
                slider.getAdapter().notifyDataSetChanged();
            }
        }
    }


    public static boolean isWhitespace(int ch) {
        // Only space, newline, carriage return and tab count; other blanks such as form feed do
        // not.
        return ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t';
    }

    public final void addCommand(byte command) {
        byte[] commands = (byte[]) mListener;
        int count = this.mBasePadding;
        // Capacity doubles only when full, e.g. 8 stored commands in an 8-byte array grow it to 16
        // before the ninth is written.
        if (count == commands.length) {
            byte[] newCommands = new byte[commands.length << 1];
            System.arraycopy(commands, 0, newCommands, 0, commands.length);
            this.mListener = newCommands;
            commands = newCommands;
        }
        this.mBasePadding = count + 1;
        commands[count] = command;
    }

    public final void lineTo(float x, float y) {
        // Command codes tell a reader how many coordinates follow: 1 takes two here, 3 takes four
        // in quadTo and 2 takes six in cubicTo, so codes and coordinate counts must stay in step.
        addCommand((byte) 1);
        coordsEnsure(2);
        // Read only after coordsEnsure, because that call may have stored a new, larger array in
        // the field.
        float[] coords = (float[]) mHsvBaseColor;
        int pos0 = this.mBaseTextSize;
        int pos1 = pos0 + 1;
        this.mBaseTextSize = pos1;
        coords[pos0] = x;
        this.mBaseTextSize = pos1 + 1;
        coords[pos1] = y;
    }

    public final void quadTo(float x1, float y1, float x2, float y2) {
        addCommand((byte) 3);
        coordsEnsure(4);
        float[] coords = (float[]) mHsvBaseColor;
        int pos0 = this.mBaseTextSize;
        int pos1 = pos0 + 1;
        this.mBaseTextSize = pos1;
        coords[pos0] = x1;
        int pos2 = pos1 + 1;
        this.mBaseTextSize = pos2;
        coords[pos1] = y1;
        int pos3 = pos2 + 1;
        this.mBaseTextSize = pos3;
        coords[pos2] = x2;
        this.mBaseTextSize = pos3 + 1;
        coords[pos3] = y2;
    }

    public final void coordsEnsure(int count) {
        float[] coords = (float[]) mHsvBaseColor;

        // E.g. an array of 8 holding 6 values and asked for 4 more is doubled to 16; the copy
        // keeps the existing coordinates in place.
        if (coords.length < this.mBaseTextSize + count) {
            float[] newCoords = new float[coords.length << 1];
            System.arraycopy(coords, 0, newCoords, 0, coords.length);
            this.mHsvBaseColor = newCoords;
        }
    }

    public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        addCommand((byte) 2);
        coordsEnsure(6);
        float[] coords = (float[]) mHsvBaseColor;
        int pos0 = this.mBaseTextSize;
        int pos1 = pos0 + 1;
        this.mBaseTextSize = pos1;
        coords[pos0] = x1;
        int pos2 = pos1 + 1;
        this.mBaseTextSize = pos2;
        coords[pos1] = y1;
        int pos3 = pos2 + 1;
        this.mBaseTextSize = pos3;
        coords[pos2] = x2;
        int pos4 = pos3 + 1;
        this.mBaseTextSize = pos4;
        coords[pos3] = y2;
        int pos5 = pos4 + 1;
        this.mBaseTextSize = pos5;
        coords[pos4] = x3;
        this.mBaseTextSize = pos5 + 1;
        coords[pos5] = y3;
    }

    public final int advanceChar() {
        // Steps past the current character and returns the new current one, or -1 at the end; e.g.
        // on "ab" from 0 it moves to 1 and returns 'b', then to 2 returning -1, after which the
        // position no longer moves.
        int pos = this.mBasePadding;
        if (pos == this.mBaseTextSize) {
            return -1;
        }
        int next = pos + 1;
        this.mBasePadding = next;
        if (next >= this.mBaseTextSize) {
            return -1;
        }
        return ((String) mHsvBaseColor).charAt(next);
    }

    public final Boolean checkedNextFlag(Object prevValue) {
        // A null previous value skips parsing altogether, so a chain of reads stops after the
        // first failure.
        if (prevValue != null) {
            skipCommaWhitespace();
            int pos = this.mBasePadding;
            if (pos != mBaseTextSize) {
                char ch = ((String) mHsvBaseColor).charAt(pos);
                // Only '0' or '1' is consumed and turned into false or true; anything else yields
                // null, with the leading comma and whitespace already consumed.
                if (ch == '0' || ch == '1') {
                    this.mBasePadding++;
                    return ch == '1';
                }
            }
        }
        return null;
    }

    public final boolean skipCommaWhitespace() {
        // Whitespace before a comma is consumed even when no comma follows; true means a comma was
        // consumed along with the whitespace after it.
        skipWhitespace();
        int pos = this.mBasePadding;
        if (pos == this.mBaseTextSize) {
            return false;
        }
        if (((String) mHsvBaseColor).charAt(pos) != ',') {
            return false;
        }
        this.mBasePadding++;
        skipWhitespace();
        return true;
    }

    public final void skipWhitespace() {
        while (true) {
            int pos = this.mBasePadding;
            if (pos >= this.mBaseTextSize || !isWhitespace(((String) mHsvBaseColor).charAt(pos))) {
                return;
            } else {
                this.mBasePadding++;
            }
        }
    }

    /**
     * Checks whether the current character is {@code ch}.  If so, advances to the next character before returning true.
     * Otherwise returns false and doesn't advance the position.
     */
    public final boolean consume(char ch) {
        boolean val = (mBasePadding < mBaseTextSize) && (((String) mHsvBaseColor).charAt(mBasePadding) == ch);
        if (val) {
            mBasePadding++;
        }
        return val;
    }


    public final float nextFloat() {
        NumberParser parser = (NumberParser) mListener;
        // parseNumber reports failure as NaN; only on success does the position jump to the
        // parser's end.
        float val = parser.parseNumber(mBasePadding, mBaseTextSize, (String) mHsvBaseColor);
        if (!Float.isNaN(val)) {
            mBasePadding = parser.pos;
        }
        return val;
    }

    public final String nextToken() {
        // Stops at a space or any other whitespace, and rejects a token that starts with
        // whitespace.
        return nextToken(' ', false);
    }

    public final float checkedNextFloat(float defaultValue) {
        // The argument is only tested for NaN: a NaN from an earlier read passes through without
        // touching the text, otherwise its value is unused and a fresh number is read after an
        // optional comma.
        if (Float.isNaN(defaultValue)) {
            return Float.NaN;
        }
        skipCommaWhitespace();
        return nextFloat();
    }

    public final boolean empty() {
        return mBasePadding == mBaseTextSize;
    }

    public final boolean consume(String token) {
        int sLen = token.length();

        // The bounds check comes first so substring cannot run past the end; e.g. with 2
        // characters left, "abc" fails without reading.
        boolean val = (mBasePadding <= (mBaseTextSize - sLen))
                && (((String) mHsvBaseColor).substring(mBasePadding, mBasePadding + sLen).equals(token));

        if (val) {
            mBasePadding += sLen;
        }
        return val;
    }

    public final float possibleNextFloat() {
        // Unlike checkedNextFloat, parsing runs after the optional comma whatever came before.
        skipCommaWhitespace();
        NumberParser parser = (NumberParser) mListener;
        float val = parser.parseNumber(mBasePadding, mBaseTextSize, (String) mHsvBaseColor);

        if (!Float.isNaN(val)) {
            mBasePadding = parser.pos;
        }
        return val;
    }

    // returns 0 if no unit found
    public final int nextUnit() {
        String source = (String) this.mHsvBaseColor;

        if (empty()) {
            return 0;
        }

        int ch = source.charAt(mBasePadding);

        // The percent sign is matched before the two-character check, so it works even as the last
        // character.
        if (ch == '%') {
            mBasePadding++;
            return 9;
        }
        // Fewer than two characters remain, so no unit is read.
        if (mBasePadding > (mBaseTextSize - 2)) {
            return 0;
        }

        try {
            // Locale.US keeps lowercasing independent of the device locale.
            String possUnit = source.substring(mBasePadding, mBasePadding + 2).toLowerCase(Locale.US);
            int unit = SVG$Unit$NameLookup.unitOf(possUnit);

            mBasePadding += 2;
            return unit;

        } catch (IllegalArgumentException e) {
            // An unknown name ends up here, with the position left before it.
            return 0;
        }
    }

    public final Integer nextChar() {
        // At the end null is returned; otherwise the character comes back as an int and the
        // position advances by one.
        if (mBasePadding == mBaseTextSize)
            return null;
        return (int) ((String) mHsvBaseColor).charAt(mBasePadding++);
    }

    public final SVG$Length nextLength() {
        // No number means null with nothing consumed; a number without a unit still advances past
        // the number.
        float scalar = nextFloat();

        if (Float.isNaN(scalar)) {
            return null;
        }

        int unit = nextUnit();
        // A missing unit is stored as unit code 1.
        if (unit == 0) {
            return new SVG$Length(scalar, 1);
        } else {
            return new SVG$Length(scalar, unit);
        }
    }

    public final int getTargetColor(int opMod) {
        // Cloned so that repeated calls start from the same base color.
        float[] hsv = ((float[]) mHsvBaseColor).clone();

        // E.g. value 0.1 with opMod 1 becomes 0.5 at saturation 0.2; opMod values other than 1 to
        // 3 return the base color.
        if (opMod == 1) {
            hsv[2] *= 5;    // increase value
            hsv[1] = 0.2f;  // set saturation
        } else if (opMod == 2) {
            hsv[2] *= 2;    // increase value
            hsv[1] = 0.4f;  // set saturation
        } else if (opMod == 3) {
            hsv[2] *= 0.8f;    // decrease value
        }
        return Color.HSVToColor(hsv);
    }

    public final String nextQuotedString() {
        String source = (String) this.mHsvBaseColor;

        if (empty()) {
            return null;
        }

        int startPos = mBasePadding;
        char quote = source.charAt(startPos);
        // Either quote opens the string and only the same character closes it; no escapes are
        // recognised.
        if (quote != '\'' && quote != '"') {
            return null;
        }

        int ch = 0;
        do {
            ch = advanceChar();

        } while (ch != -1 && ch != quote);

        // Unterminated text restores the start position, so nothing is consumed.
        if (ch == -1) {
            mBasePadding = startPos;
            return null;
        }

        // E.g. on 'ab' the loop stops at index 3, the result is "ab" and the position moves to 4,
        // past the closing quote.
        int result = mBasePadding;
        mBasePadding++;
        return source.substring(startPos + 1, result);
    }

    public final String nextToken(char separator, boolean allowWhitespace) {
        String source = (String) this.mHsvBaseColor;

        if (empty()) {
            return null;
        }

        char startChar = source.charAt(mBasePadding);
        // A token may not start with the separator, nor with whitespace unless allowWhitespace is
        // set.
        if ((!allowWhitespace && isWhitespace(startChar)) || startChar == separator) {
            return null;
        }

        int start = mBasePadding;
        int ch = 0;
        do {
            ch = advanceChar();

        } while (ch != -1 && ch != separator && (allowWhitespace || !isWhitespace(ch)));

        // The stopping character, separator or whitespace, is not consumed; e.g. "abc def" from 0
        // yields "abc" and leaves the position at the space, index 3.
        return source.substring(start, mBasePadding);
    }

}
