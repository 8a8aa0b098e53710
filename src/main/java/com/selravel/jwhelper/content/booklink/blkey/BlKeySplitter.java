package com.selravel.jwhelper.content.booklink.blkey;

/**
 * BlKeyCompareWrap equality compares all three strings returned here.
 */
public interface BlKeySplitter {
    /**
     * Use this to compare BlKeyCompareWrap objects with each other
     *
     * @return A comparable key of the book and chapter location
     */
    String getCmpBkChpString();

    String getKeyString();

    /**
     * Splitters without their own translation all compare equal on translation.
     */
    default String getCmpTranslationString(){
        return "*";
    }

    /**
     * May be empty String, always returning a non null value
     */
    default String getCmpParString(){
        return "";
    }
    BlKeySplitter cloneForChpOnly();
}
