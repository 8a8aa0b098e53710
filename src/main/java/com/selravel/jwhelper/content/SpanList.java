package com.selravel.jwhelper.content;

import java.util.ArrayList;

/**
 * List holding start and end index of spans
 */
public final class SpanList extends ArrayList<Integer> {

    public SpanList() {
        super();
    }

    public void addSpan(int spanStart, int spanEnd) {
        // Equal start and end is allowed and stores a zero-length span.
        if(spanStart > spanEnd) {
            throw new IllegalStateException("Start must be smaller than end! (" + spanStart + " < " + spanEnd +")");
        }
        int changedIdx = -1;
        // merge new span with existing spans it overlaps
        for(int i = 0; i < size(); i += 2) {
            int curSpanStart = get(i);
            int curSpanEnd = get(i + 1);

            // A span already fully covered by an existing span leaves the list unchanged.
            if(curSpanStart <= spanStart && curSpanEnd >= spanEnd) { // span would already be included
                return;
            }

            // Touching counts as overlap, e.g. adding [2,5] to an existing [5,8] gives [2,8].
            if(curSpanStart >= spanStart && curSpanStart <= spanEnd) { // start of existing span inside new span
                if(changedIdx != -1) { // we already changed a span, remove current and keep maximum end
                    set(changedIdx + 1, Math.max(get(changedIdx + 1), curSpanEnd));
                    // remove(int) removes by index, not by value; calling it twice at i drops both
                    // the start and the end of the absorbed span.
                    remove(i);
                    remove(i);
                    i -= 2; // recheck the span moved to this index
                    continue;
                }
                set(i, spanStart);
                changedIdx = i;
            }
            // E.g. an existing [1,4] grows to [1,9] when [4,9] is added.
            if(curSpanEnd >= spanStart && curSpanEnd < spanEnd) { // end of existing span inside new span
                if(changedIdx != -1 && changedIdx != i) { // we already changed a span, remove current and keep minimum start
                    set(changedIdx, Math.min(get(changedIdx), curSpanStart));
                    remove(i);
                    remove(i);
                    i -= 2; // recheck the span moved to this index
                    continue;
                }
                set(i + 1, spanEnd);
                changedIdx = i;
            }
        }

        // The new span is appended only if it merged with nothing.
        if(changedIdx == -1) {
            add(spanStart);
            add(spanEnd);
        }
    }

    /**
     * Space-separated start/end values; an empty list gives "".
     */
    public String getSpanStartEndListAsString() {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < size(); i++) {
            sb.append(" ").append(get(i));
        }
        return sb.toString().trim();
    }
}
