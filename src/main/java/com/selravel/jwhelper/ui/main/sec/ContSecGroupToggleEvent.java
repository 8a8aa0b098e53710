/*
 * Immutable cont-sec event that carries a toggle type and the BlKey of a group's parent node.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKey;

/**
 * Toggle BlKeys node in sec
 */
public final class ContSecGroupToggleEvent implements ContSecEvent {
    public final BlKey groupParentBlKey;
    public final int type;
    /**
     * The arguments come in the order type, then key.
     */
    public ContSecGroupToggleEvent(int type, BlKey blKey) {
        this.groupParentBlKey = blKey;
        this.type = type;
    }
}
