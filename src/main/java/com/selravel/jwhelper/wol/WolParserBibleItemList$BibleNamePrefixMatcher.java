/*
 * Tests candidate strings against the stored name. classId 0 accepts any string that starts with
 * the name, and any other classId requires the name followed by "-". A match sets the inherited
 * reportedFullyDrawn flag before returning true, and a miss leaves the flag as it is.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.FullyDrawnReporter;

/**
 * Matches strings against searchedBibleName; classId picks which rule applies.
 */
public final class WolParserBibleItemList$BibleNamePrefixMatcher extends FullyDrawnReporter {
    public final /* synthetic */ int classId;
    public final /* synthetic */ String searchedBibleName;

    public /* synthetic */ WolParserBibleItemList$BibleNamePrefixMatcher(String str, int i) {
        super(5);
        this.classId = i;
        this.searchedBibleName = str;
    }

    @Override // com.selravel.jwhelper.merged.FullyDrawnReporter
    public final boolean isResult(String str) {
        switch (classId) {
            case 0:
                if (!str.startsWith(this.searchedBibleName)) {
                    return false;
                }
                this.reportedFullyDrawn = true;
                return true;
            default:
                // For a name "Gen", this branch accepts "Gen-1" but rejects "Genesis", while case
                // 0 accepts both.
                StringBuilder sb = new StringBuilder();
                sb.append(this.searchedBibleName);
                sb.append("-");
                if (!str.startsWith(sb.toString())) {
                    return false;
                }
                this.reportedFullyDrawn = true;
                return true;
        }
    }
}
