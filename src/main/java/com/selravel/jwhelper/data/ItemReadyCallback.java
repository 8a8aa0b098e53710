/*
 * Pairs a DataContentXmlBase with a kind code; only kind 0 has a toString naming the owner, and
 * other kinds use Object's default.
 */
package com.selravel.jwhelper.data;

public final class ItemReadyCallback {
    private final int kind;
    private final DataContentXmlBase owner;

    public ItemReadyCallback(DataContentXmlBase base, int i) {
        this.kind = i;
        this.owner =  base;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "ItemReadyCb{" +
                        owner +
                        '}';
            default:
                return super.toString();
        }
    }
}
