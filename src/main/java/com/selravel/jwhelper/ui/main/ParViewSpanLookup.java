package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.GridLayoutManager;

import com.selravel.jwhelper.content.chapter.notes.ParViewData$TxtNtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfo;

import java.util.ArrayList;

/**
 * Span sizes of the paragraph text and its notes in the 3 span grid of a ParagraphView
 */
public final class ParViewSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final ParagraphView parViewDetailInfo;
    public final TextNotesDetails notesDetails;

    public ParViewSpanLookup(ParagraphView parViewDetailInfo, TextNotesDetails notesDetails) {
        this.parViewDetailInfo = parViewDetailInfo;
        this.notesDetails = notesDetails;
    }

    /**
     * Position indexes the filtered entry list directly; entries that are not text notes, or lie
     * past the end, keep the default span.
     */
    public int getNoteSpanSize(int position, int defaultSpan) {
        int textLength = 0;
        if (position < ((ArrayList) ((ParagraphViewAdapter) notesDetails).filteredData.entry).size()) {
            NtInfo noteInfo = ((ArrayList<NtInfo>) ((ParagraphViewAdapter) notesDetails).filteredData.entry).get(position);
            if (noteInfo instanceof ParViewData$TxtNtInfo) {
                String txt = ((ParViewData$TxtNtInfo)noteInfo).txt;
                textLength = txt != null ? txt.length() : 0;
            }
        }

        if (textLength > 100) {
            //for large text notes allow to use the whole space
            return 3;
        }
        return defaultSpan;
    }

    @Override
    public int getSpanSize(int position) {
        // Below SMALL_VIEW_WIDTH_LIMIT every item fills the whole 3 span row.
        boolean smallWindow = parViewDetailInfo.getWidth() < ParagraphView.SMALL_VIEW_WIDTH_LIMIT;
        // In the wide layout this is always 1, so the paragraph gets 2 spans beside a small first
        // note.
        int defaultSpan = smallWindow ? 2 : 1;
        if (smallWindow) {
            return 3;
        }
        if (position == 0) {
            //the paragraph takes the span left beside the first note, or the whole row if that note is large
            if (!((ArrayList) ((ParagraphViewAdapter) notesDetails).filteredData.entry).isEmpty() && getNoteSpanSize(1, defaultSpan) != 3) {
                return 3 - defaultSpan;
            } else {
                return 3;
            }
        } else {
            return getNoteSpanSize(position, defaultSpan);
        }
    }
}
