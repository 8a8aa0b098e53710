package com.selravel.jwhelper.ui.main;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;

import java.util.ArrayList;

/**
 * All highlighted things for a paragraph
 * This information is then annotated to paragraphs style
 * To be applied then on text
 *
 */
public class StyledParText extends SpannableStringBuilder {
    public final ParagraphStyler styler;

    public StyledParText(ParagraphStyler styler) {
        this.styler = styler;
    }

    /**
     *
     * @param notesList list of all (to be be applied) notes
     * @param type type of notes
     * @param selectedNote selected note, its spans are marked visually
     */
    public void applyForNotes(ParagraphNtsContainer notesList, UserNoteListType type, UserNote selectedNote) {
        for (int i = 0; i < notesList.size(); i++) {
            final UserNote note = (UserNote) notesList.mInnerList.valueAt(i);
            // Identity compare: only this exact instance gets the selection mark.
            final boolean isSelected = note==selectedNote;
            if (note instanceof UserNoteTextHighlight) {
                final UserNoteTextHighlight hlNote = (UserNoteTextHighlight) note;
                final ArrayList<Integer> spanList = hlNote.mSpanList;
                if (spanList != null) {
                    final int styleId = hlNote.mStyleId;
                    // Without loaded styles, or without a style for this type and id, the note
                    // adds no spans.
                    final HlStyling styling = styler.mHlStyles != null ? styler.mHlStyles.get(styleId, type) : null;
                    if (styling != null) {
                        int j = 0; // span is always <from, to, from, to, ...> (always pairs)
                        while (j < spanList.size()) {
                            final int from = spanList.get(j);
                            // The list must have even length; an odd one makes get(j+1) throw
                            // outside the try below.
                            final int to = spanList.get(j+1);
                            styling.apply(this, from, to);
                            if (isSelected) {
                                // The catch guards only the selection span against offsets beyond
                                // the text; styling.apply above is not guarded.
                                try {
                                    // For the selected note, a blue foreground span is added on
                                    // top of its highlight style.
                                    setSpan(new ForegroundColorSpan(Color.BLUE), spanList.get(j), spanList.get(j+1), 0);
                                } catch (IndexOutOfBoundsException e) {
                                    Log.e(HlStyling.class.getSimpleName(), "Spans invalid", e);
                                }
                            }
                            j+=2;
                        }
                    }
                }
            }
        }
    }
}
