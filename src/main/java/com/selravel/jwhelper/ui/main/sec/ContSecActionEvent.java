package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKey;

/**
 * Item action from the sec menu on a BookLink: 1 pin, 2 unpin, 3 remove
 */
public final class ContSecActionEvent implements ContSecEvent {
    public final int action;
    public final BlKey blKey;

    public ContSecActionEvent(int action, BlKey blKey) {
        this.action = action;
        this.blKey = blKey;
    }
}
