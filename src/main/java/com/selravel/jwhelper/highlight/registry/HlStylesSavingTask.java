/*
 * Async task that saves one style group handle and reports completion with an already finished
 * null future. Equality and hashing follow the handle, so two tasks for the same handle count as
 * duplicates wherever tasks are compared.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class HlStylesSavingTask implements AsyncTask {
    public final HlInfoRegistry$HlGroupHandleImpl mRegistration;

    public HlStylesSavingTask(HlInfoRegistry$HlGroupHandleImpl registration) {
        this.mRegistration = registration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof HlStylesSavingTask ? this.mRegistration == ((HlStylesSavingTask) obj).mRegistration : this.mRegistration.equals(obj);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.mRegistration);
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget decodeTarget) {
        Objects.toString(mRegistration);
        // Saving runs on the calling thread, so the returned future is already done when runTask
        // returns.
        mRegistration.save();
        return CompletableFuture.completedFuture(null);
    }
}
