package com.selravel.jwhelper.wol;


public final /* synthetic */ class TaskLibCatListLoad$$ExternalSyntheticLambda0 {
    /**
     * Keeps the task and the decode target for child notifications from CatListParsingTarget.
     */
    public final /* synthetic */ TaskLibCatListLoad loadTask;
    public final /* synthetic */ BlDecodeTarget target;

    public /* synthetic */ TaskLibCatListLoad$$ExternalSyntheticLambda0(TaskLibCatListLoad loadTask, BlDecodeTarget target) {
        this.loadTask = loadTask;
        this.target = target;
    }
}
