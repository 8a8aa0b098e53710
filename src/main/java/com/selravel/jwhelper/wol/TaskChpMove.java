/*
 * Moves a chapter's stored files from the StorageChpContent folders into the matching HlPreview
 * folders, in a fixed order: text, then book links, then media. A status message is published
 * before each step. A failure moving text stops the task at once. Errors come back as a failed
 * future, and success completes with null.
 */
package com.selravel.jwhelper.wol;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;

public final class TaskChpMove implements AsyncTask, DescribingTask {

    public final ChpKeyIdent mChapterIdent;
    public final StorageChpContent mSource;
    public final HlPreview mTarget;

    public TaskChpMove(@NonNull ChpKeyIdent chapterIdent, @NonNull StorageChpContent source, @NonNull HlPreview target) {
        mChapterIdent = chapterIdent;
        mSource = source;
        mTarget = target;
    }

    @Override
    public TaskDesc describeTask() {
        // Returns no description; progress is reported instead through the publishStatus calls
        // inside runTask.
        return null;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        final HlPreview previewFolder = mTarget;
        final StorageChpContent contentStorage = mSource;
        final ChpKeyIdent chapterIdent = mChapterIdent;

        try {
            target.publishStatus(new StringResProgressInfo(R.string.msg_moving_chp_content_files, chapterIdent.getChapterKey()));
            // A failure here jumps straight to the outer catch, so the book link and media moves
            // are skipped.
            moveFolder(contentStorage.getTextContentPath(chapterIdent), previewFolder.getTextContentPath(chapterIdent));
            // book link and media folders are both attempted, the last failure is reported afterwards
            IOException error = null;
            try {
                target.publishStatus(new StringResProgressInfo(R.string.msg_moving_bl_files, chapterIdent.getChapterKey()));
                moveFolder(contentStorage.getBookLinkContentPath(chapterIdent), previewFolder.getBookLinkContentPath(chapterIdent));
            } catch (IOException e) {
                error = e;
            }
            try {
                target.publishStatus(new StringResProgressInfo(R.string.msg_moveing_media_files, chapterIdent.getChapterKey()));
                moveFolder(contentStorage.getMediaBasePath(chapterIdent), previewFolder.getMediaBasePath(chapterIdent));
            } catch (IOException e) {
                error = e;
            }
            // If both moves failed, only the media error is thrown, because it overwrote the book
            // link error.
            if (error != null) {
                throw error;
            }
        } catch (Exception e) { // including IOException
            return AsyncTask.failedFuture(e);
        }
        // Reached only when all three moves succeeded or found nothing to move.
        return CompletableFuture.completedFuture(null);
    }

    public static void moveFolder(String from, String to) throws IOException {
        // A missing source folder means there is nothing to move, and it is not an error.
        if (!new File(from).exists()) {
            return;
        }
        try {
            IOUtils.moveFolderContent(from, to);
        } catch (IOException e) {
            // try to cleanup
            IOUtils.removeFileOrFolder(to);
            throw e;
        }
    }
}
