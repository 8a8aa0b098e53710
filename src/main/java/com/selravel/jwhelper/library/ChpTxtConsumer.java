/*
 * Consumer notified separately when a chapter's text container changes and when its meta changes.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.container.ChapterTextContainer;

public interface ChpTxtConsumer extends ChpPrimeContentConsumer {
    void onChpTxtChanged(ChapterTextContainer chp);
    void onChpMetaChanged(ChapterMeta meta);
}
