/*
 * Builds a DecoderWorker from the given string and the value 26. Also offers a static helper that
 * blocks until a file exists, throwing TimeoutException on interrupt or after about 27 seconds.
 */
package com.selravel.jwhelper.wol.bible.structure;

import com.selravel.jwhelper.wol.DecoderWorker;

import java.io.File;
import java.util.concurrent.TimeoutException;

public final class BibleStructHandleImpl {
    public int state;
    public final DecoderWorker bibleData;
    
    public BibleStructHandleImpl(String prefilledDownloadTask) {
        bibleData = new DecoderWorker(prefilledDownloadTask, 26);
    }
    
    public static void waitUntilExists(File file) throws TimeoutException {
        // polls for the file, waiting longer with each attempt
        int maxLoop = 10;
        for (;maxLoop>0;maxLoop--) {
            if (file.exists()) {
                return;
            }
            
            try {
                // Integer division gives waits of 1,1,1,1,1,2,2,3,5,10 seconds as maxLoop falls
                // from 10 to 1.
                final int time = 10/maxLoop;
                Thread.sleep(time*1000);
            } catch (InterruptedException e) {
                throw new TimeoutException("Download failed. " + e);
            }
        }
        if (maxLoop <= 0 && !file.exists()) {
            throw new TimeoutException("Download timed out.");
        }
    }
}
