package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class KeyUpdateNotify {
    /**
     * the updated BlKey (key has changed)
     */
    public final BlKey originalBlKey;
    /**
     * the BlKey from this card should be initialized with (identification ok)
     */
    public final BlKey newBlKey;
    /**
     * Passed through as given; toString prints only the two keys, so log lines do not show this
     * position.
     */
    public final int blPos;

    public KeyUpdateNotify(BlKey originalBlKey, BlKey newBlKey, int blPos) {
        this.originalBlKey = originalBlKey;
        this.newBlKey = newBlKey;
        this.blPos = blPos;
    }
    @Override
    public String toString() {
        return "KeyUpdateNotify{org=" + originalBlKey + ", new=" + newBlKey + '}';
    }
}
