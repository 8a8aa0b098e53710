package com.selravel.jwhelper.library;

/**
 * Status of requested data.
 */
public enum DataStatus {
    /**
     * No status set so far
     */
    STATUS_UNSET,

    /**
     * The data is still loading.
     */
    STATUS_LOADING,

    /**
     * The data is not available while offline
     */
    STATUS_OFFLINE,

    /**
     * Data access is disabled
     */
    STATUS_DISABLED,

    /**
     * A Bible download is required
     */
    STATUS_BIBLE_DOWNLOAD_REQUIRED,

    /**
     * The data is not available, there is no option to download
     */
    STATUS_IMPOSSIBLE,

    /**
     * Data not loaded yet, can be loaded on demand
     */
    STATUS_ONDEMAND,

    /**
     * Data is outdated and needs reloading
     */
    STATUS_NEEDS_RELOAD,

    /**
     * Data is available already.
     */
    AVAILABLE
}
