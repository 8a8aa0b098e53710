/*
 * Holds one item tag with its loaded object and an optional error; toString shows all three.
 */
package com.selravel.jwhelper.core.data.loader;

public final class ItemInfo {
    public final String itemTag;
    public final Object item;
    /**
     * Left null by the constructor and set afterwards to record a failure.
     */
    public Exception withError;

    public ItemInfo(String itemTag, Object item) {
        this.itemTag = itemTag;
        this.item = item;
    }

    @Override
    public final String toString() {
        return "ItemInfo{" +
            "tag='" + itemTag + '\'' +
            ", item=" + item + 
            ", withError=" + withError +
            '}';
    }
}
