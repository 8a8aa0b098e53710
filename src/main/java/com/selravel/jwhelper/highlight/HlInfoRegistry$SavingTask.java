/*
 * Background task that saves one highlight group handle. Equality and hash code go by that handle,
 * so two tasks for the same handle compare equal.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class HlInfoRegistry$SavingTask implements AsyncTask {
   public final HlInfoRegistry$HlGroupHandleImpl mRegistration;

   public HlInfoRegistry$SavingTask(HlInfoRegistry$HlGroupHandleImpl registration) {
       this.mRegistration = registration;
   }

   @Override
   public boolean equals(Object object) {
       if (this == object) {
           return true;
       }
       // An object that is not a task is compared with the wrapped handle directly, so a task also
       // equals its own handle.
       return object instanceof HlInfoRegistry$SavingTask ? Objects.equals(this.mRegistration, ((HlInfoRegistry$SavingTask)object).mRegistration) : this.mRegistration.equals(object);
   }

   @Override
   public int hashCode() {
       return Objects.hashCode(this.mRegistration);
   }

   @Override
    public CompletableFuture<Void> run(BlDecodeTarget decodeTarget) {
        FileContentRegistry$FileContentHandle registration = mRegistration;
        Objects.toString(registration);
        // The save runs on the calling thread, and the future returned is already complete;
        // decodeTarget is not used.
        registration.save();
        return CompletableFuture.completedFuture(null);
    }
}
