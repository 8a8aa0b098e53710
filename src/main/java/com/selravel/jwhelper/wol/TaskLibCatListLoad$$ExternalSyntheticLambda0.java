package com.selravel.jwhelper.wol;


public final /* synthetic */ class TaskLibCatListLoad$$ExternalSyntheticLambda0 {
    /**
     * Keeps the task and the decode target for child notifications from CatListParsingTarget.
     */
    public final /* synthetic */ TaskLibCatListLoad f$0;
    public final /* synthetic */ BlDecodeTarget f$1;

    public /* synthetic */ TaskLibCatListLoad$$ExternalSyntheticLambda0(TaskLibCatListLoad taskLibCatListLoad, BlDecodeTarget blDecodeTarget) {
        this.f$0 = taskLibCatListLoad;
        this.f$1 = blDecodeTarget;
    }
}
