/*
 * Consumer with two behaviours chosen by classId. Case 0 logs and writes a parsed Bible chapter to
 * the downloader's storage. Any other value stores the received container on a ReportExecutor,
 * clears isEnabled and calls update.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;

import java.util.function.Consumer;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class SingleBibleChpDwnlTask$$ExternalSyntheticLambda0 implements Consumer {
    public final byte classId;
    /**
     * Its type depends on classId: a SingleBibleChpDwnlTask for case 0, a ReportExecutor
     * otherwise.
     */
    public final Object captured;

    public SingleBibleChpDwnlTask$$ExternalSyntheticLambda0(Object captured, byte classId) {
        this.classId = classId;
        this.captured = captured;
    }

    @Override
    public final void accept(Object parsingTarget) {
        switch (this.classId) {
            case 0:
                SingleBibleChpDwnlTask bibleDwnlTask = (SingleBibleChpDwnlTask) this.captured;
                {
                    // The target comes from the download's parse stage; the chapter is logged with
                    // its label before being written.
                    BibleParsingTarget bibleParsingTarget = (BibleParsingTarget) parsingTarget;
                    Log.i("SingleBibleChpDwnlTask", "Saving bible chapter ".concat(bibleDwnlTask.bibleLoader.createLabel(bibleDwnlTask.chpIdent)));
                    StorageBibleImpl storageImpl = (StorageBibleImpl) bibleDwnlTask.bibleLoader.mStorage;
                    // The false flag and the task's environment are passed through unchanged to
                    // writeChapterToStorage.
                    bibleParsingTarget.writeChapterToStorage(storageImpl, false, bibleDwnlTask.env);
                }
                return;
            default:
                // Every classId other than 0 ends up here.
                ReportExecutor bulkReportDistributorJob = (ReportExecutor) this.captured;
                bulkReportDistributorJob.crashReportDataFactory = (ImageDataContainer) parsingTarget;
                bulkReportDistributorJob.isEnabled = false;
                bulkReportDistributorJob.update();
                return;
        }
    }
}
