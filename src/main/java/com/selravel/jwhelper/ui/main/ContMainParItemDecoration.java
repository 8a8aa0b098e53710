/*
 * Treats a paragraph view as selected when its chapter ident and paragraph id match the selection
 * currently held in the view model's live data.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;

import com.selravel.jwhelper.content.chapter.ParSelection;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class ContMainParItemDecoration extends ParagraphItemDecoration {
    /**
     * Read afresh on each isSelected call, so selection changes apply on the next check.
     */
    public final ContMainViewModel mAdapterCtrl;

    public ContMainParItemDecoration(ContMainViewModel adapterCtrl, Context context) {
        super(context);
        mAdapterCtrl = adapterCtrl;
    }

    @Override
    public boolean isSelected(View view) {
        // Any other view type is never treated as selected.
        if (view instanceof ParagraphView) {
            Paragraph paragraph = ((ParagraphView)view).getParagraph();
            ChpKeyIdent chpIdent = paragraph.getChpIdent();
            int parId = paragraph.getParagraphId();
            ParSelection parSel = mAdapterCtrl.mParSelectionLiveData.getValue();
            // A null selection selects nothing; the chapter ident must be the same object as the
            // selected chapter.
            return parSel != null && chpIdent == parSel.mSelChapter && parSel.mSelParagraph == parId;
        }
        else {
            return false;
        }
    }
}
