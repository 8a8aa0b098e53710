package com.selravel.jwhelper.core.lists;

import java.util.ArrayList;

/**
 * Stores and handles notestring span lists
 */
public final class SpanList extends ArrayList {

    /**
     * Flat pairs [start0, end0, start1, end1, ...]. A new span is merged with spans it overlaps or
     * touches. E.g. [0,5, 8,12] plus (3,10): the first end becomes 10, then 8..12 is folded in,
     * giving [0,12].
     */
    public void addSpan(int spanStartPos, int spanEndPos) {
        // Equal start and end is allowed.
        if (spanStartPos > spanEndPos) {
            throw new IllegalStateException("Start must be smaller than end! (" + spanStartPos + " < " + spanEndPos + ")");
        }
        // Index der bereits angepassten Spanne, -1 wenn noch keine angepasst wurde
        int modifiedSpanIndex = -1;

        // Jeder Start/End Eintraege durchgehen,um zu schauen, ob Start oder Ende eingefuegt oder umgesetzt werden kann
        for (int i = 0; i < this.size(); i += 2) {
            int tempStart = (int)this.get(i);
            int tempEnd = (int)this.get(i+1);
            // Neue Start und Endpos sind innerhalb der vorhandenen Spannen
            if (tempStart <= spanStartPos && tempEnd >= spanEndPos) {
                return;
            }
            // Start einer vorhandenen Spanne liegt innerhalb der neuen Spanne
            if (tempStart >= spanStartPos && tempStart <= spanEndPos) {
                // Vorhandene Spanne auf neuen Start setzten
                if (modifiedSpanIndex != -1) {
                    // Aber wenn schon eine Spanne neu gesetzt wurde, dann diese Spanne wie
                    // umliegende Spanne behandeln und die andere löschen und letzte Wert auf größeres
                    // Ende setzen
                    this.set(modifiedSpanIndex + 1, Math.max((int)this.get(modifiedSpanIndex + 1), tempEnd));
                    // A further overlapping span is folded into the span changed first: its end is
                    // kept if larger, its pair removed, and i stepped back so the next pair is not
                    // skipped.
                    this.remove(i);
                    this.remove(i);
                    i -= 2;
                    continue;
                }
                this.set(i, spanStartPos);
                modifiedSpanIndex = i;
            }
            // Ende einer vorhandenen Spanne liegt innerhalb der neuen Spanne
            if (tempEnd >= spanStartPos && tempEnd < spanEndPos) {
                if (modifiedSpanIndex != -1 && modifiedSpanIndex != i) {
                    // Schon angepasste Spanne nimmt den kleineren Start, diese Spanne wird gelöscht
                    this.set(modifiedSpanIndex, Math.min((int)this.get(modifiedSpanIndex), tempStart));
                    this.remove(i);
                    this.remove(i);
                    i -= 2;
                    continue;
                }
                // Vorhandene Spanne auf neues Ende setzten
                this.set(i+1, spanEndPos);
                modifiedSpanIndex = i;
            }
        }
        // No overlap with any span: the pair is appended at the end, so pairs are not kept sorted.
        if (modifiedSpanIndex == -1) {
            this.add(spanStartPos);
            this.add(spanEndPos);
        }
    }

    /**
     * Space-separated starts and ends, e.g. "0 12 20 25"; an empty list gives "".
     */
    public String getSpanStartEndListAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.size(); i++) {
            sb.append(" ").append(this.get(i));
        }
        return sb.toString().trim();
    }
}
