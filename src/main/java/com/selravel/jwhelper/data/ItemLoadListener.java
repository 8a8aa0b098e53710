/*
 * Item loading callbacks: one per finished item, one with the changed item states of a source, and
 * one when publishing ends.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.CardView$1;

public interface ItemLoadListener {
    void onItemComplete(final Object item, String tag);
    void onItemLoadComplete(final LoadingJobInfo$ItemStates changes, CardView$1 src);
    void onPublishComplete(final LoadingJobInfo$ItemStates loadedItems, final Exception error);
}
