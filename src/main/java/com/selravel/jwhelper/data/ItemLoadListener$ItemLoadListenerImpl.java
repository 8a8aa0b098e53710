/*
 * Base listener that ignores item and publish completion. Both methods are final, so subclasses
 * implement only onItemLoadComplete.
 */
package com.selravel.jwhelper.data;

public abstract class ItemLoadListener$ItemLoadListenerImpl implements ItemLoadListener {
    @Override
    public final void onItemComplete(Object item, String tag) {
        // do nothing
    }

    @Override
    public final void onPublishComplete(LoadingJobInfo$ItemStates loadedItems, final Exception error) {
        // do nothing
    }

}
