/*
 * Chapter view whose chapters are StudyProjectsChapter objects wired to the surrounding content
 * page slider.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.Context;

import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.bookstyleView.ChapterView;
import com.selravel.jwhelper.bookstyleView.PageSliderInterface;
import com.selravel.jwhelper.datatypes.MetaData;

public class StudyProjectsChapterView extends ChapterView {

	public StudyProjectsChapterView(Context context, PageSliderInterface parent) {
		super(context, parent);
	}

	@Override
	public StudyProjectsChapter getChapter() {
		// The cast relies on chapters being made by createNewChapter.
		return (StudyProjectsChapter) super.getChapter();
	}


	@Override
	public Chapter createNewChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener parentData)
	{
		Debug.printError("createSPChapter");
		// mParent must be a ContentMainEnhancedPageSlider, which serves as the project and
		// edit-mode picker, and its page slider as the change notifier; other parents fail with
		// ClassCastException.
		StudyProjectsChapter oChapter = new StudyProjectsChapter(chapterMetaData, parentData, (ContentMainEnhancedPageSlider)mParent);
		oChapter.setOnDataChangedNotifier((ContentMainEnhancedPageSlider)mParent.getPageSlider()); // set change notifier
		return oChapter;
	}

}
