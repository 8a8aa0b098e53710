package com.selravel.jwhelper.bookstyleView.views;

import com.selravel.jwhelper.ChapterData.ChapterText.ContentFilter;
import com.selravel.jwhelper.ChapterData.NeededDataRoutines;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;

/**
 * Contract for a page showing chapter content; ChapterPage names the last flag fullInit and uses
 * it to scroll to a start paragraph.
 */
public interface ContentPage {
	void setContent(ChapterIdentificationBase contentIdent, NeededDataRoutines neededDataInfo, ContentFilter contentFilter, boolean programmatic);
	void clearContent();
	void refreshTextLayout();
	
	// Some optional, more technical functions, may return fixed values in basic implementations
	ChapterIdentificationBase getContent();
}
