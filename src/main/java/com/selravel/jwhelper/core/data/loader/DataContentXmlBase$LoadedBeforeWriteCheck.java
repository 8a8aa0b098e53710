package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.merged.TintInfo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.tasks.SubTaskAwareTask;
import com.selravel.jwhelper.search.index.IndexTaskManager;

import java.util.concurrent.CompletableFuture;

import org.joda.time.LocalDate$ThrowHelper;

public final class DataContentXmlBase$LoadedBeforeWriteCheck implements SubTaskAwareTask {
    public final PrimeToolsImpl primeTools;

    public DataContentXmlBase$LoadedBeforeWriteCheck(PrimeToolsImpl primeTools) {
        this.primeTools = primeTools;
    }

    @Override
    public final CompletableFuture runTask(Object previousResult, Throwable throwable) {
        String language = (String) previousResult;
        IndexTaskManager callback = (IndexTaskManager) this.primeTools.mWolFactory;
        // Checked before writing back. If isLoaded(null, false) is false, the message below is
        // raised; the loaded path hands on a completed future, so the write stage follows.
        boolean nothingLoaded = !((TintInfo) callback.indexRegistry).isLoaded(null, false);
        if (nothingLoaded) {
            LocalDate$ThrowHelper.illegalState("You are trying to write back incomplete data! Make sure you loaded all content before writing it again!");
            return null;
        }
        return CompletableFuture.completedFuture(null);
    }
}
