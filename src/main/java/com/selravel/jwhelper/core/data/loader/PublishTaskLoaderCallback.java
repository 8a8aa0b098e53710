/*
 * A BlDecodeTarget that queues items ready for publishing. Each ItemInfo is added to
 * pendingItemsToPublish.rules under that list's lock, then a publish action is posted; the
 * concurrency count goes to the superclass. DataLoadingTask requires this list to be empty when
 * onPublishComplete runs.
 */
package com.selravel.jwhelper.core.data.loader;

import androidx.fragment.app.Fragment$$ExternalSyntheticLambda1;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.merged.CSSParser$Ruleset;

public final class PublishTaskLoaderCallback extends BlDecodeTarget {
    public final IndexTaskManager loadingCb;
    public final CSSParser$Ruleset pendingItemsToPublish = new CSSParser$Ruleset((byte) 1);

    public PublishTaskLoaderCallback(int publishItemsConcurrently, IndexTaskManager cb) {
        super(publishItemsConcurrently);
        loadingCb = cb;
    }

    public final void onItemReadyForPublish(final ItemInfo publish) {
        CSSParser$Ruleset itemsToPublish = pendingItemsToPublish;
        synchronized (itemsToPublish.rules) {
            (itemsToPublish.rules).add(publish);
        }
        postForPublish(new Fragment$$ExternalSyntheticLambda1(this, (byte) 10));
    }
}
