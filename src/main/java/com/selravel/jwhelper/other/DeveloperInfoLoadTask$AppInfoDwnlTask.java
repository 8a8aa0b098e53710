/*
 * Adds no behavior: passes the target file and source URL unchanged to DownloadTask.
 */
package com.selravel.jwhelper.other;

import com.selravel.jwhelper.core.data.loader.DownloadTask;

import java.io.File;

public final class DeveloperInfoLoadTask$AppInfoDwnlTask extends DownloadTask {

	public DeveloperInfoLoadTask$AppInfoDwnlTask(File target, String sourceUrl) {
		super(target, sourceUrl);
	}
}
