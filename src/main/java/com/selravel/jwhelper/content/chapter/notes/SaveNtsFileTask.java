/*
 * Async task that writes one notes file to storage. Tasks for the same ChpIdentNtsTypeKey are
 * equal and hash alike, so a hash-based set keeps only one of them. handle must be assigned before
 * runTask.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.SavePubInfoTask;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConverterManager;

/**
 * Task that saves the notes file of ntsFileIdent, tasks with the same ident are equal
 */
public final class SaveNtsFileTask implements AsyncTask {
    public final ChpIdentNtsTypeKey ntsFileIdent;
    /**
     * Must be set by the caller before runTask, which uses it without a check.
     */
    public NtsFileContentHandle handle;

    public SaveNtsFileTask(ChpIdentNtsTypeKey ident) {
        ntsFileIdent = ident;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SaveNtsFileTask that = (SaveNtsFileTask) o;
        return Objects.equals(ntsFileIdent, that.ntsFileIdent);
    }

    @Override
    public int hashCode() {
        return ntsFileIdent.hashCode();
    }

    /**
     * Returns a future that is already complete, so the caller does not wait for the save. File
     * change observation is paused before save() starts, and SavePubInfoTask runs once the save
     * finishes.
     */
    @Override
    public CompletableFuture runTask(BlDecodeTarget blDecodeTarget) {
        Objects.toString(handle);
        FileContentRegistry$FileContentHandle ref = handle;
        PrimeToolsImpl file = ref.getFile();

        // pause file change observation while saving
        ((ConverterManager) file.mAsyncTaskHandler).setFileChgObservationPause(true);
        ref.save().thenRun(new SavePubInfoTask(ref, file, (byte) 6));
        return CompletableFuture.completedFuture(this);
    }
}
