/*
 * Callback for chapter content changes: one method receives new chapter metadata, the other new
 * chapter text, which may be null.
 */
package com.selravel.jwhelper.library.registry;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.library.ChpPrimeContentConsumer;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;

public interface ChpTxtConsumer extends ChpPrimeContentConsumer {
    void onChpMetaChanged(ChapterMeta meta);

    void onChpTxtChanged(@Nullable ChapterTextContainer chapterTextContainer);
}
