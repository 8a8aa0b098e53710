/*
 * Maps a paragraph id to a linked paragraph id and records each linked paragraph as a
 * TextParagraph in sortList. Lookups report a missing link as -1, and its EmptyParagraph shares
 * the chapter ident of sortList.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;

import java.util.ArrayList;
import java.util.HashMap;

public final class LinkedParLookup extends HashMap<Integer, Integer> {
    /**
     * Created before the constructor assigns sortList; this is fine because EmptyParagraph only
     * keeps the reference and reads sortList later.
     */
    public final EmptyParagraph emptyParagraph = new EmptyParagraph(this);
    public final MenuHostHelper sortList;
    public ChpPrimeContentHandle mSecChpTxtHandle;

    public LinkedParLookup(ChpKeyIdent chpIdent) {
        sortList = new MenuHostHelper(chpIdent);
    }


    @Override
    public final Integer get(Object parIdKey) {
        // A key that is absent, or mapped to null, gives -1 rather than null; containsKey is not
        // overridden and still reports absence normally.
        final Integer linkedParId = super.get(parIdKey);
        if (linkedParId != null) {
            return linkedParId;
        }
        return -1; // not found
    }
    /**
     * mSecChpTxtHandle must be set before the first put. Each call appends a list entry, so
     * putting the same key twice leaves two entries while the map keeps only the last value.
     */
    public final Integer put(Integer key, Integer value) {
        // the linked paragraph (value) is added to the sort list
        final ChapterTextContainer secChptTxt = mSecChpTxtHandle.getChpTxt();
        final ParagraphMutualData secTxt = (ParagraphMutualData) secChptTxt.getValue(value);
        ((ArrayList) sortList.mProviderToLifecycleContainers)
                .add(new TextParagraph(value, secTxt, (ChpKeyIdent) sortList.mOnInvalidateMenuCallback));
        return super.put(key, value);
    }
}
