/*
 * Callback run when chapter content is not available; it returns an int result.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.dataloader.ActionOnTaskFinished;

public interface NotAvailableNotifier {
	public int onContentNotAvailable(ChapterMutualData data, ActionOnTaskFinished onChapterReAdd, boolean closeChapterIfAborted);
}
