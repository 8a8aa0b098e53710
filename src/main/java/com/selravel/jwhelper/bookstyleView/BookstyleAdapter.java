/*
 * Declares the caption accessors, freeContent, hasData and a data-changed listener setter that
 * chapter adapters such as BaseBookstyleAdapter add to highlight-mode handling.
 */
package com.selravel.jwhelper.bookstyleView;

import com.selravel.jwhelper.ChapterData.EditableChapter;

public interface BookstyleAdapter extends HighLightModeChangeListener{
	
	public void setCaptionString(String captionString);

	public String getCaptionString();

	public void freeContent();

	public boolean hasData();

	public void setDataChangedListener(EditableChapter.DataChangedListener dataChangedListener);
}
