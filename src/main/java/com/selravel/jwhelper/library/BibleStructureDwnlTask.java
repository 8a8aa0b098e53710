/*
 * Download task that adds nothing and only forwards its target file and task name to DownloadTask.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.core.data.loader.DownloadTask;

import java.io.File;

public final class BibleStructureDwnlTask extends DownloadTask {
    public BibleStructureDwnlTask(File file, String taskName) {
        super(file, taskName);
    }
}
