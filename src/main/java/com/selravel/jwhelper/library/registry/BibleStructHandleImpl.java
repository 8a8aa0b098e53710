package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.merged.CardView$1;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

public final class BibleStructHandleImpl {
    public final CardView$1 bibleData;

    public int state;

    public BibleStructHandleImpl(String id) {
        bibleData = new CardView$1(id, (byte) 20);

    }

    /**
     * Checks the file up to 11 times, the last after the final wait. Integer division gives waits of 1 s for tries 10 to 6, 2 s
     * for 5 and 4, then 3, 5 and 10 s, about 27 s in all.
     */
    public static void waitUntilExists(File file) throws TimeoutException {
        int tries = 10;
        while (tries > 0) {
            Objects.toString(file);
            if (file.exists()) {
                return;
            }
            try {
                Thread.sleep((10/tries)*1000);
            } catch (InterruptedException e) {
                // An interrupt is also reported as a TimeoutException.
                throw new TimeoutException("Download failed. "+e);
            }
            tries--;
        }
        if (!file.exists()) {
            throw new TimeoutException("Download timed out.");
        }
    }
}
