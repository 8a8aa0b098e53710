/*
 * Contract for items with internal and printable names, comparable to one another.
 */
package com.selravel.jwhelper.datatypes;

public interface MetaDataClasses$BaseDataInterface extends Comparable<MetaDataClasses$BaseDataInterface> {
        String getInternalNameString();
        String getPrintableName();
    }
