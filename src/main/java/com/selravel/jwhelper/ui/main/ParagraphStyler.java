/*
 * Holds a fixed color palette and three padding rectangles derived from the Styling's base
 * padding, and styles a note TextView with a highlight color. The constructor computes the Rects
 * once. styleTextNote looks up highlight settings in mHlStyles by color offset and marker. It
 * takes the first color setting found and applies it as a text shadow. While the public mHlStyles
 * field is left null, styleTextNote changes nothing.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.Collection;

public final class ParagraphStyler {

    public static final int COLOR_MWB_TREASURE = Color.rgb(90, 106, 112);
    public static final int COLOR_MWB_MINISTRY = Color.rgb(193, 134, 38);
    public static final int COLOR_MWB_LIVING = Color.rgb(96, 15, 26);
    public static final int COLOR_GOLD = Color.rgb(155, 109, 23);
    public static final int COLOR_RED = Color.rgb(207, 70, 43);
    public static final int COLOR_TURQUOISE = Color.rgb(17, 128, 138);
    public static final int COLOR_PURPLE = Color.rgb(130, 70, 118);
    public static final int COLOR_GRAY_COOL = Color.rgb(116, 143, 146);
    public static final int COLOR_TEAL = Color.rgb(42, 107, 119);
    public static final int COLOR_MAROON = Color.rgb(148, 41, 38);

    public final Styling mStylingInfo;

    public MenuHostHelper mHlStyles;
    public int mBaseTextSize;

    public final Rect basePadding;
    public final Rect morePadding;
    public final Rect moreIndent;

    public ParagraphStyler(Styling styling) {
        mStylingInfo = styling;
        // Rect arguments are left, top, right, bottom; with mBasePadding 2 this gives (8, 2, 8,
        // 2), morePadding (8, 8, 8, 8) and moreIndent (16, 2, 16, 2).
        basePadding = new Rect(mStylingInfo.mBasePadding * 4, mStylingInfo.mBasePadding, mStylingInfo.mBasePadding * 4, mStylingInfo.mBasePadding);
        morePadding = new Rect(mStylingInfo.mBasePadding * 4, mStylingInfo.mBasePadding * 4, mStylingInfo.mBasePadding * 4, mStylingInfo.mBasePadding * 4);
        moreIndent = new Rect(mStylingInfo.mBasePadding * 8, mStylingInfo.mBasePadding, mStylingInfo.mBasePadding * 8, mStylingInfo.mBasePadding);
    }

    public void styleTextNote(TextView view, UserNoteListType marker, int colorOffset) {
        // Zero stands for "no color found", so a setting whose color int is 0 is treated the same
        // as none.
        int setColor = 0;
        if (mHlStyles != null) {
            final Collection<TextHlSetting> hlInfos = mHlStyles.get(colorOffset, marker);
            if (hlInfos != null) {
                // Only the first ColorHlSetting in iteration order is used; any others, and all
                // non-color settings, are ignored.
                for (TextHlSetting hlInfo : hlInfos) {
                    if (hlInfo instanceof ColorHlSetting) {
                        setColor = ((ColorHlSetting) hlInfo).color;
                        break;
                    }
                }
            }
        }
        // The text size and shadow are set only when a color was found; otherwise the view keeps
        // its current size and shadow.
        if (setColor != 0) {
            view.setTextSize(mStylingInfo.mBaseTextSize);
            // shadow in the highlight color works like a colored border
            view.setShadowLayer(1.5f, 0, 0.5f, setColor);
        }
    }
}
