package com.selravel.jwhelper.data;

public interface NotAvailableNotifier
{
	
	/**
	 * Return codes of onContentNotAvailable(); DataLibrary returns STATUS_DISABLED also for
	 * identifications it cannot download.
	 */
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_OFFLINE = 2;
	public static final int STATUS_DISABLED = 3;
	public static final int STATUS_BIBLE_DOWNLOAD_REQUIRED = 4;
	
	/**
	 * Called when content for chapterIdent is not available
	 * @param chapterIdent
	 * @param runnable
	 * @return status STATUS_LOADING|STATUS_OFFLINE|STATUS_DISABLED|STATUS_BIBLE_DOWNLOAD_REQUIRED
	 */
	public int onContentNotAvailable(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, Runnable runnable);
	
}
