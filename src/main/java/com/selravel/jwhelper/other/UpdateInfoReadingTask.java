/*
 * Runs one of two background jobs, chosen by constructor: reading the downloaded update info file
 * into an UpdateInfo, or deleting the folder of one installed bible translation. Both do their
 * work inside runTask and return a future already completed with the result or the exception.
 * describeTask gives the matching progress text. localUpdateInfoPath holds the File for job 0 and
 * the bible key for job 1, and mParser holds the storage handler for job 1.
 */
package com.selravel.jwhelper.other;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateInfoReadingTask implements AsyncTask, DescribingTask {

    /**
     * Holds the storage handler for job 1; job 0 replaces it with a new UpdateInfoParser.
     */
    public Object mParser;
    @Override
    public CompletableFuture runTask(BlDecodeTarget context) {
        switch (classId) {
            case 0: {
                mParser = new UpdateInfoParser((byte) 0);
                File infoFile = ((File)localUpdateInfoPath);

                CompletableFuture future = new CompletableFuture();
                Log.i("UpdateInfoReadingTask", "Reading update info");
                if (!infoFile.exists()) {
                    future.completeExceptionally(new FileNotFoundException(infoFile.getAbsolutePath()));
                }
                try {
                    // Parser errors reach the future as an IOException, by way of parse.
                    future.complete(parse(infoFile));
                } catch (IOException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
            default: {
                CompletableFuture future = new CompletableFuture();
                try {
                    HlPreview storageHandler = (HlPreview)mParser;
                    // The storage handler resolves the key to its bible, and that bible's whole
                    // translation folder is removed. A false result becomes a StorageException on
                    // the future.
                    StorageBibleImpl bible = storageHandler.get((IdentFactoryBible$BibleIdKeyImpl)localUpdateInfoPath);
                    if (!IOUtils.removeFileOrFolder(bible.getTranslationDir())) {
                        throw new StorageException("Could not delete bible " + bible.getBibleString());
                    }
                    future.complete(null);
                } catch (StorageException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
        }
    }

    /**
     * Opens the file, reads it with parseUpdateInfoFile and closes the reader in finally. A parser
     * exception from either step becomes an IOException naming the exception class, for example
     * "Update check error XmlPullParserException", with the cause kept.
     */
    private static UpdateInfo parse(File target) throws IOException {
        UpdateInfo updateInfo = null;
        ReadXml reader = null;

        try {
            reader = new ReadXml(target.getAbsolutePath());
        } catch (XmlPullParserException e) {
            throw new IOException("Update check error " + e.getClass().getSimpleName(), e);
        }
        try {
            updateInfo = UpdateInfoParser.parseUpdateInfoFile(reader);
        } catch (XmlPullParserException e) {
            throw new IOException("Update check error " + e.getClass().getSimpleName(), e);
        } finally {
            if (reader != null) {
                reader.closeParser();
            }
        }
        return updateInfo;
    }
    @Override
    public TaskDesc describeTask() {
        switch (classId) {
            case 0:
                return new StringResProgressInfo(R.string.checkUpdates);
            default:
                // The deleting text takes the bible key's mBibleKey as its argument.
                return new StringResProgressInfo(R.string.deleting, ((IdentFactoryBible$BibleIdKeyImpl)localUpdateInfoPath).mBibleKey);
        }
    }
    /**
     * Holds the File to read for job 0 and the bible key for job 1; runTask and describeTask cast
     * it by classId.
     */
    public final Object localUpdateInfoPath;
    // 0: read update info file, 1: delete a bible translation
    public final byte classId;

    public UpdateInfoReadingTask(File updateInfoFile) {
        classId=0;
        localUpdateInfoPath=updateInfoFile;
    }
    public UpdateInfoReadingTask(IdentFactoryBible$BibleIdKeyImpl bibleKey, HlPreview storageHandler) {
        classId=1;
        localUpdateInfoPath=bibleKey;
        mParser=storageHandler;
    }
}
