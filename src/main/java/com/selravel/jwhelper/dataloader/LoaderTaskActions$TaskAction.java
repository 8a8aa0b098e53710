package com.selravel.jwhelper.dataloader;

/**
     * Basic interface for every kind of task action
     */
    public interface LoaderTaskActions$TaskAction extends BaseTreadedLoader.Action {
    }
