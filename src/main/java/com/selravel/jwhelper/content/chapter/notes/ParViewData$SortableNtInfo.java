package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.notes.pointer.NtInfo;

/**
 * Note info that can be sorted
 */
public interface ParViewData$SortableNtInfo extends NtInfo, Comparable {

}
