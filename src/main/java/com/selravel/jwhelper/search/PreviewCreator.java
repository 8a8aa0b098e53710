/*
 * Prepares paragraph text for search previews. It fetches a styled paragraph, trims its trailing
 * newlines, decides whether the text is long enough to fill a preview, and marks query matches
 * with a background colour. The static helpers do not use instance state; of the instance methods,
 * only highlight reads the colours.
 */
package com.selravel.jwhelper.search;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class PreviewCreator {
    /**
     * Text color
     */
    public int mTextColor;

    /**
     * Color for query string highlighting
     */
    public int mHighlightColor;

    public PreviewCreator() {

    }

    public PreviewCreator(@ColorInt int textColor, @ColorInt int highlightColor) {
        mTextColor = textColor;
        mHighlightColor = highlightColor;
    }

    public static SpannableStringBuilder getTextForPreview(ChapterTextContainer container, int paragraphId) {
        // An unknown paragraph id gives an empty builder, never null.
        ParagraphMutualData paragraph = (ParagraphMutualData) container.getItem((Object) Integer.valueOf(paragraphId), false);
        if (paragraph == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder paragraphTextWithStyling = paragraph.getParagraphTextWithStyling();
        // Only text of two or more characters is trimmed, so a lone "\n" is kept.
        if (paragraphTextWithStyling.length() - 1 > 0) {
            int i = 0;
            // Counts the newlines at the end. For "ab\n\n" the count is 2, and the delete then
            // removes those last two characters, leaving "ab".
            for (int length = paragraphTextWithStyling.length() - 1; length >= 0 && paragraphTextWithStyling.charAt(length) == '\n'; length--) {
                i++;
            }
            // This shortens the builder that is returned, not a separate copy made here.
            paragraphTextWithStyling.delete(paragraphTextWithStyling.length() - i, paragraphTextWithStyling.length());
        }
        return paragraphTextWithStyling;
    }

    public static boolean needMorePreview(SpannableStringBuilder text) {
        int i = 0;
        // Text of 300 or more characters is always enough, however few lines it has.
        if (text.length() >= 300) {
            return false;
        }
        // Empty text always needs more, and this check also keeps charAt(length - 1) below from
        // running on an empty string.
        if (text.length() == 0) {
            return true;
        }
        int newlineCount = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\n') {
                newlineCount++;
            }
            i++;
        }
        // Lines are the newline count, plus one when the last line has no final newline; fewer
        // than four lines needs more. "a\nb\nc" has two newlines, which counts as three lines, so
        // the result is true; "a\nb\nc\nd" counts four, so it is false.
        return (text.charAt(text.length() - 1) == '\n' ? newlineCount : newlineCount + 1) < 4;
    }

    public final void highlight(SpannableStringBuilder text, CharSequence query) {
        if (query != null) {
            // The query is used as a case-insensitive regular expression, not as literal
            // text, and each match gets its own span.
            Matcher matcher;
            try {
                // An invalid pattern such as "(" makes highlight do nothing.
                matcher = Pattern.compile(query.toString(), Pattern.CASE_INSENSITIVE).matcher(text);
            } catch (PatternSyntaxException e) {
                return;
            }
            while (matcher.find()) {
                // Flag 0 is passed where the span flags go.
                text.setSpan(new BackgroundColorSpan(mHighlightColor), matcher.start(), matcher.end(), 0);
            }
        }
    }

    public final void setFrom(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        mTextColor = view.getLeft();
        mHighlightColor = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
