/*
 * Thread factory that names each new thread with a prefix chosen by classId and a counter. Id 0
 * yields "RedirTask #1", id 1 yields "arch_disk_io_0", and other ids yield "AsyncTask #1". The
 * counter rises by one for each new thread.
 */
package com.selravel.jwhelper.wol;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement is atomic, so threads created concurrently still get distinct numbers.
     */
    public final AtomicInteger mCount;
    public final int classId;

    public NamedThreadFactory(int classId) {
        this.classId = classId;
        switch (classId) {
            case 1:
                mCount = new AtomicInteger(0);
                break;
            case 2:
                mCount = new AtomicInteger(1);
                break;
            default:
                mCount = new AtomicInteger(1);
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (classId) {
            case 0:
                return new Thread(r, "RedirTask #" + mCount.getAndIncrement());
            case 1:
                Thread result = new Thread(r);
                result.setName("arch_disk_io_" + mCount.getAndIncrement());
                return result;
            default:
                return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    }
}
