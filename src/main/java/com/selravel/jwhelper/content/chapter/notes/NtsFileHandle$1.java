/*
 * Back-reference to an NtsFileHandle, added to that file's error listener list.
 */
package com.selravel.jwhelper.content.chapter.notes;

public final class NtsFileHandle$1 {
    public final NtsFileHandle handle;

    public NtsFileHandle$1(NtsFileHandle handle) {
        this.handle = handle;
    }
}
