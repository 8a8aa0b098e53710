/*
 * Sort callback that always accepts change notices and, after ordering, wraps the paragraph diff
 * so every matched paragraph is rebound as changed.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.chapterData.ChapterText;

public class ContSecSortCallBack implements ChapterText.SortCallBack {
    @Override
    public boolean onNotifyChange(DiffUtil.Callback diffCallBack) {
        return true;
    }

    @Override
    public DiffUtil.Callback doAfterOrdered(ChapterText.ParDiffCallback parDiff) {
        return new ContSecBlAdapter.BlNtsLoadedDiffCallBack(parDiff);
    }


}
