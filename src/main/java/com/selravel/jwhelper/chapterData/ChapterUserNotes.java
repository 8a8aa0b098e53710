/*
 * Interface for one chapter's user notes: the note list type, a change-callback hook,
 * per-paragraph note containers by paragraph or verse id, their count and write protection.
 */
package com.selravel.jwhelper.chapterData;

import androidx.annotation.Keep;

public interface ChapterUserNotes {

  public Notes.UserNoteListType getUserNoteListType();

  public void addChpNtChangeCallBack(ChapterStructure.ChpNtChangeCallBack chpNoteChangeCallBack);

  /**
   * Returns reference to item, not copied one
   */
  public ParagraphNtsContainer getItem(Integer paragraphVerseId, boolean createAlways);

  @Keep
  public int size();

  public boolean isWriteProtected();
}
