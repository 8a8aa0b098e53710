/*
 * Holds one loaded item and its tag, plus the exception to report if loading failed.
 */
package com.selravel.jwhelper.data;

public final class DataLoadingTask$ItemInfo {
        public final String itemTag;
        public Exception withError;
        public final Object item;

        public DataLoadingTask$ItemInfo(String itemTag,Object item) {
            this.itemTag = itemTag;
            this.item = item;
        }
    }
