/*
 * Writes XML text gzip-compressed into "<path>.temp" and moves it to the final path only on
 * commit, so the final path only ever gets a file whose gzip trailer was written. rewind instead
 * abandons the output and deletes the temp file. Both calls close the stream, and isOpen keeps a
 * repeated call from closing it twice.
 */
package com.selravel.xml;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.storage.StorageLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public final class FileTargetImpl extends WriteXmlImpl {
	public boolean isOpen = true;
	public final GZIPOutputStream mWriter;
	public final String mFilePath;

	public FileTargetImpl(String filePath) throws IOException {
		super(0);
		mFilePath = filePath;
		String fileTemp = filePath + ".temp";

		File targetFile = new File(fileTemp);
		File parentFile = targetFile.getParentFile();
		// A temp path that is an existing directory cannot be opened as a file, so it is rejected
		// at once.
		if (targetFile.isDirectory()) {
			throw new IllegalStateException(targetFile.getAbsolutePath() + " is dir");
		}
		// Missing parent folders are created; mkdirs returning false is turned into an
		// IOException.
		if (parentFile != null && !parentFile.exists()) {
			if (!parentFile.mkdirs()) {
				throw new IOException("Folder " + parentFile + " could not be created!");
			}
		}

		OutputStream os = new FileOutputStream(targetFile);
		// The FileOutputStream truncates any temp file left from an earlier run; 4 KiB is the
		// compressor's buffer size.
		mWriter = new GZIPOutputStream(os, 4 * 1024);
	}

	public void commit() throws IOException {
		// Closing writes the gzip trailer, so it must happen before the rename. A close failure is
		// logged and rethrown, and no rename is attempted.
		if (mWriter != null && isOpen) {
			try {
				mWriter.close();
				isOpen = false;
			}
			catch (IOException e) {
				Debug.printException(e);
				throw e;
			}
		}

		// rename temp file to final filename
		String filePath = mFilePath;
		File fileTemp = new File(filePath + ".temp");
		File fileNew = new File(filePath);
		// renameTo signals failure by returning false rather than throwing, so the result is
		// checked here.
		if (!fileTemp.renameTo(fileNew)) {
			throw new IOException("Temp file could not be renamed to " + filePath);
		}
	}

	/**
	 * A close failure is only logged here, because the temp file is deleted in any case.
	 */
	public void rewind() throws IOException {
		if (mWriter != null && isOpen) {
			try {
				mWriter.close();
				isOpen = false;
			}
			catch (IOException e) {
				Debug.printException(e);
			}
		}

		// and delete temp file
		String filePath = mFilePath;
		File fileTemp = new File(filePath + ".temp");
		// Deletion only runs when the temp file exists, so a rewind after commit or a second
		// rewind does not throw.
		if (fileTemp.exists() && !StorageLocation.removeFileOrFolder(mFilePath + ".temp")) {
			throw new IOException("Temp file could not be deleted " + filePath + ".temp");
		}
	}

	@Override
	public void writeToTarget(String toWrite) throws IOException {
		// Each chunk is encoded as UTF-8 before compression.
		mWriter.write(toWrite.getBytes("UTF-8"));
	}
}
