/*
 * Consumer that runs one of two bodies on the object in f$0, picked by classId. Id 0 logs and
 * writes a parsed Bible chapter into the downloader's storage, and any other id gives an image
 * data container to a report executor and refreshes it.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;

import java.util.function.Consumer;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Consumer whose body is chosen by classId. f$0 holds the object that body works on.
 */
public final /* synthetic */ class SingleBibleChpDwnlTask$$ExternalSyntheticLambda0 implements Consumer {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ SingleBibleChpDwnlTask$$ExternalSyntheticLambda0(Object obj, int i) {
        this.classId = i;
        this.f$0 = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                TaskChpMove taskChpMove = (TaskChpMove) this.f$0;
                ChapterParsingTarget bibleParsingTarget = (BibleParsingTarget) obj;
                BibleDownloader bibleDownloader = (BibleDownloader) taskChpMove.mTarget;
                // The label comes from the move task's source chapter, so the log names the
                // chapter about to be written.
                Log.i("SingleBibleChpDwnlTask", "Saving bible chapter ".concat(bibleDownloader.createLabel((BibleChapterIdent) taskChpMove.mSource)));
                // The target writes itself into the downloader's storage, passing false as the
                // flag.
                bibleParsingTarget.writeChapterToStorage((StorageBibleImpl) bibleDownloader.mStorage, false);
                return;
            default:
                // The container and the disabled flag are set before update(), so update() runs
                // with them already in place.
                ReportExecutor reportExecutor = (ReportExecutor) this.f$0;
                reportExecutor.crashReportDataFactory = (ImageDataContainer) obj;
                reportExecutor.isEnabled = false;
                reportExecutor.update();
                return;
        }
    }
}
