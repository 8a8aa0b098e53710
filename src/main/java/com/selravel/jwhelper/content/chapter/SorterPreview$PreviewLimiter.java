/*
 * Limiter that lets mainLimiter decide until result holds dialogBuilder.mTheme entries. After that
 * it rejects every id, but it records the first id mainLimiter would still accept in postParId.
 * Once postParId is set, mainLimiter is no longer consulted.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.AlertDialog$Builder;

import com.selravel.jwhelper.library.ContentLimiter;

import java.util.ArrayList;

public final class SorterPreview$PreviewLimiter implements ContentLimiter {
    public final AlertDialog$Builder dialogBuilder;
    public final ContentLimiter mainLimiter;
    public final ChpDataConnectorImpl$SortedParListConsumer result;
    public int postParId;

    public SorterPreview$PreviewLimiter(AlertDialog$Builder dialogBuilder, ContentLimiter mainLimiter, ChpDataConnectorImpl$SortedParListConsumer content) {
        this.dialogBuilder = dialogBuilder;
        postParId = -1;
        this.mainLimiter = mainLimiter;
        result = content;
    }

    @Override
    public boolean isContentIncluded(Integer parId) {
        // Example with mTheme 3 and three entries in result: id 10 rejected by mainLimiter gives
        // false and keeps -1; id 11 accepted sets postParId to 11 and gives false; id 12 then
        // gives false directly.
        if (postParId == -1) { //only look for first tail paragraph id
            if (((ArrayList) result.mProviderToLifecycleContainers).size() < dialogBuilder.mTheme) {
                // preview count not reached yet, main limiter decides
                return mainLimiter.isContentIncluded(parId);
            } else if (mainLimiter.isContentIncluded(parId)) {
                postParId = parId;
            }
        }
        return false;
    }
}
