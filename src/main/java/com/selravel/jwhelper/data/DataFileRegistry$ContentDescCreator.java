package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.ObservableProperty;

    /**
     * Describes how the XML content of a file is structured.
     */
    public interface DataFileRegistry$ContentDescCreator {
        /**
         * Create the content description of a file
         * @param key File id
         * @return The content description
         */
        ObservableProperty createXmlInfo(Object key);
    }
