/*
 * Download task for the update-check data that passes its output file and URL straight to
 * DownloadTask.
 */
package com.selravel.jwhelper.other;

import com.selravel.jwhelper.dataloader.DownloadTask;

import java.io.File;

public final class DeveloperInfoLoadTask$UpdateCheckTask extends DownloadTask {
    public DeveloperInfoLoadTask$UpdateCheckTask(File outFile, String url) {
        super(outFile, url);
    }
}
