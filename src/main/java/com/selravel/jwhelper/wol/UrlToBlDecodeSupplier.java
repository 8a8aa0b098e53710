/*
 * Wraps a Runnable as a raw Supplier. Each get call runs the task on the caller's thread and
 * returns null, and exceptions from the task propagate to the caller.
 */
package com.selravel.jwhelper.wol;

import java.util.function.Supplier;

/**
 * Runs the given decode task and supplies null.
 */
public final class UrlToBlDecodeSupplier implements Supplier {
    public final Runnable urlToBlDecodeTask;

    public UrlToBlDecodeSupplier(Runnable urlToBlDecodeTask) {
        this.urlToBlDecodeTask = urlToBlDecodeTask;
    }

    @Override
    public Object get() {
        urlToBlDecodeTask.run();
        return null;
    }
}
