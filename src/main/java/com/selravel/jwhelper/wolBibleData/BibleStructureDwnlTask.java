/*
 * DownloadTask for bible structure data that only hands its target file and source url to the base
 * class.
 */
package com.selravel.jwhelper.wolBibleData;

import com.selravel.jwhelper.dataloader.DownloadTask;

import java.io.File;

public final class BibleStructureDwnlTask extends DownloadTask {

	public BibleStructureDwnlTask(File downloadTarget, String downloadUrl) {
		super(downloadTarget, downloadUrl);
	}
}
