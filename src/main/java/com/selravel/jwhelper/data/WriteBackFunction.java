/*
 * Serves as a one-argument future stage whose behaviour depends on the kind given with the owner.
 * Kind 0 checks that all content of a DataContentXmlBase is loaded, throws IllegalStateException
 * otherwise, and returns null. Kind 1 looks up, in a ChapterNts, the item for the
 * BonusBlGenerator's paragraph id without creating it, giving null for null input. Any other kind
 * treats the owner as a BackgroundRunnable, waits for its pending progress to be published, then
 * completes it with the value and passes the value on.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;

import java.util.function.Function;

public final class WriteBackFunction implements Function {
    private final int kind;
    private final Object owner;

    @Override
    public final Object apply(Object obj1) {
        switch (this.kind) {
            case 0:
                String key = (String) obj1;
                DataContentXmlBase self = (DataContentXmlBase) owner;
                // all content must be loaded by now
                if(!((TintInfo) self.srcLoader.mLoadingStatus).isLoaded(null, false)) {
                    throw new IllegalStateException("You are trying to write back incomplete data! Make sure you loaded all content before writing it again!");
                }
                return null;
            case 1:
                ChapterNts chapterNts = (ChapterNts)obj1;
                return chapterNts != null ? chapterNts.getItem(Integer.valueOf(((BonusBlGenerator) owner).parId), false) : null;
            default:
                break;
        }
        Object content = obj1;
        BackgroundRunnable runnable = (BackgroundRunnable) owner;
        CardView$1 publishQueue = runnable.publishQueue;
        if(publishQueue != null) {
            publishQueue.waitForPendingPublishComplete(); // wait until pending progress is published
        }
        runnable.complete(content);
        return content;
    }

    public WriteBackFunction(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
