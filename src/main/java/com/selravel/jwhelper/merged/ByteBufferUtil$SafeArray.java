package com.selravel.jwhelper.merged;

/**
 * Where a position lies in a group of position controllers: offset is the child's start in the
 * group, limit the position relative to the child, data the child controller.
 */
public final class ByteBufferUtil$SafeArray {
    public final int offset;
    public final int limit;
    public final Object data;

    public ByteBufferUtil$SafeArray(int offset, int limit, Object data) {
        this.offset = offset;
        this.limit = limit;
        this.data = data;
    }
}
