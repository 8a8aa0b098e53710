package com.selravel.jwhelper.merged;

import java.util.ArrayList;

/**
 * A list guarded by its own lock (kind 1: the items of a loading task waiting to be published).
 */
public final class CSSParser$Ruleset {
    public final int classId;
    public final ArrayList rules = new ArrayList();

    public CSSParser$Ruleset(byte classId) {
        this.classId = classId;
    }

    @Override
    public String toString() {
        synchronized (rules) {
            return "PendingItems" + rules;
        }
    }
}
