package com.selravel.jwhelper.data;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Callback to get changes of the list contents.
 * @param <I> The class to which this listener is set
 */
public interface ContentLoadHelper$OnContDiffListener<I> {
    /**
     * Callback that informs of content changes.
     * @param item Instance which contents changed
     * @param diff DiffCallback which can be processed using {@link androidx.recyclerview.widget.DiffUtil}
     */
    void onContentChanged(I item, DiffUtil.Callback diff);
}
