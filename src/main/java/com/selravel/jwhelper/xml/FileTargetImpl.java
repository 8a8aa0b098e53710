/*
 * Writes XML text, gzip-compressed, into a file named after the target path plus .temp, and commit
 * renames that file onto the target path once the stream is closed. close ends writing without
 * renaming, and rewind closes the stream and deletes the temp file so nothing reaches the target
 * path. Object encoding and decoding are unsupported.
 */
package com.selravel.jwhelper.xml;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.joda.time.DateTime;

public final class FileTargetImpl extends BaseReadXml {

    /**
     * The target path; all writes go to this path plus .temp until commit renames the file.
     */
    public final String mFilePath;

    public final GZIPOutputStream mWriter;
    /**
     * Set to false once the writer is closed, so close and commit close it at most once.
     */
    public boolean isOpen = true;

    public FileTargetImpl(String filePath, DateTime lastUpdate) {
        super(lastUpdate);
        mFilePath = filePath;
        String tempFilePath = filePath + ".temp";
        File file = new File(tempFilePath);
        File dir = file.getParentFile();
        // Fails at once when the temp path is a folder, then creates missing parent folders; a
        // failed mkdirs is accepted when the folder exists anyway.
        if (file.isDirectory()) {
            throw new IllegalStateException(file.getAbsolutePath() + " is dir");
        }
        if (dir != null && !dir.exists())
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IllegalStateException("Folder " + dir + " could not be created!");
            }
        try {
            // Opening the temp file truncates any earlier temp content; the gzip stream uses a
            // 4096-byte buffer, and an IOException is rethrown unchecked.
            mWriter = new GZIPOutputStream(new FileOutputStream(file), 4096);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * to be used instead of commit
     */
    public final void close() {
        if (mWriter != null && isOpen) {
            try {
                mWriter.close();
            } catch (IOException e) {
                Log.e("FileTargetImpl", "Error closing writer. " + e);
            }
            isOpen = false;
        }
    }

    @Override
    public final void commit() {
        // This does not call super.commit, so the settings store is not used here. A close error
        // is rethrown, and the temp file is not renamed.
        if (mWriter != null && isOpen) {
            try {
                mWriter.close();
            } catch (IOException e) {
                Log.e("FileTargetImpl", "Error closing writer. " + e);
                throw sneakyThrow(e);
            }
            isOpen = false;
        }
        // A failed rename is only logged, and the temp file stays in place.
        File file = new File(mFilePath + ".temp");
        if (!file.renameTo(new File(mFilePath))) {
            Log.e("FileTargetImpl", "Temp file could not be renamed to " + mFilePath);
        }
    }

    public final void rewind() {
        close();
        File file = new File(mFilePath + ".temp");
        if (file.exists() && !file.delete()) {
            Log.e("FileTargetImpl", "Temp file could not be deleted " + mFilePath + ".temp");
        }
    }

    @Override
    public final void writeToTarget(String text) throws UnsupportedEncodingException {
        try {
            // Each piece is encoded as UTF-8 before compression; write errors are rethrown
            // unchecked.
            mWriter.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // writing only, no object encoding supported
    @Override
    public String encode(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object decode(String text) {
        throw new UnsupportedOperationException();
    }

    /**
     * Rethrows checked exceptions without declaring them
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original checked exception is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }
}
