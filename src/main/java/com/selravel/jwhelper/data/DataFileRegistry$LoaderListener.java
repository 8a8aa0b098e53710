package com.selravel.jwhelper.data;

    /**
     * Notified for each loader created for a file key.
     */
    public interface DataFileRegistry$LoaderListener {
        /**
         * Will be called when a loader was created.
         * @param key File id
         * @param loader The loader
         */
        void onLoaderCreated(final Object key, final DataContentXmlBase loader);
    }
