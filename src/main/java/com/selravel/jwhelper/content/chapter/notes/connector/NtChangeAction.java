/*
 * Declares one change applied to a chapter's notes container, reporting through the given
 * callback.
 */
package com.selravel.jwhelper.content.chapter.notes.connector;

import com.selravel.jwhelper.merged.FullyDrawnReporter;

import com.selravel.jwhelper.content.container.ChapterNts;

public interface NtChangeAction {
	public void commit(ChapterNts ntContainer, FullyDrawnReporter callback);
}
