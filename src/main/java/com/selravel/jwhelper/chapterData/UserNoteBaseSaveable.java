/*
 * Base class for user notes that live inside a ParagraphNtsContainer. mSaveListener is cast to
 * that container wherever it is used. The note does not store its chapter list, list type or
 * paragraph id; it looks them up through the container's mSaveDataParent, so setSaveDataListener
 * must be called before those getters or delete. Changes flow up two levels: mSaveDataParent is
 * told the container needs saving, then each list listener on the container gets onChanged for the
 * note's key.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ItemLists$ListKeyItemChangeCallBack;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;

import java.util.ArrayList;

public abstract class UserNoteBaseSaveable<T> implements Notes.UserNote, XmlItems$XmlImportExport<T> {
   public UserNoteParent mSaveListener;
   
   public interface UserNoteParent {
   }
   
   /**
    * Passes without any check when no parent is attached, and throws only when the attached
    * container reports write protection.
    */
   public void checkWriteProtection() throws Notes.WriteProtectedException {
      if (mSaveListener != null && ((ParagraphNtsContainer)mSaveListener).isWriteProtected()) {
         throw new Notes.WriteProtectedException();
      }
   }
   
   @Override
   public void delete() throws Notes.WriteProtectedException {
      checkWriteProtection();
      ParagraphNtsContainer parent=(ParagraphNtsContainer) mSaveListener;
      if (parent.isWriteProtected()) {
         throw new Notes.WriteProtectedException();
      }
      // getItemId gives the note's key in the container. A negative key means the note is not in
      // it, so nothing is removed and no save is requested.
      int itemId = (Integer) parent.getItemId(this);
      if (itemId >= 0) {
         parent.removeItem(itemId);
         parent.mSaveDataParent.notifyData2Save(parent);
      }
   }
   
   @Override
   public ChapterUserNotes getChapterNotesList() {
      return ((ParagraphNtsContainer)mSaveListener).mSaveDataParent.getChapterNotesList();
   }
   
   @Override
   public Notes.UserNoteListType getUserNoteListType() {
      return ((ParagraphNtsContainer)mSaveListener).mSaveDataParent.getUserNoteListType();
   }
   
   @Override
   public int getParagraphId() {
      ParagraphNtsContainer parent=(ParagraphNtsContainer) mSaveListener;
      return parent.mSaveDataParent.getParagraphId(parent);
   }
   
   @Override
   public void setSaveDataListener(UserNoteParent listener) {
      mSaveListener = listener;
   }
   
   /**
    * inform parent, note has unsaved data
    * this should be called by all overwriting methods on each change
    */
   public void notifyUnsavedData() {
      // A note that is not yet attached returns here without notifying anyone, such as a highlight
      // built before setSaveDataListener is called.
      UserNoteParent listener = mSaveListener;
      if (listener == null) {
         return;
      }
      ParagraphNtsContainer parent=(ParagraphNtsContainer)listener;
      String message = "notify from list note unsaved " + this;
      parent.mSaveDataParent.notifyData2Save(parent);
      
      Object itemKey = parent.getItemId(this);
      
      if (parent.mListUpdateListener != null) {
         // Each listener receives the note's current index and its key, with null as the third
         // argument.
         int itemIndex = parent.getItemIndex(itemKey);
         for (ItemLists$ListKeyItemChangeCallBack updateIdx : (ArrayList<ItemLists$ListKeyItemChangeCallBack>) parent.mListUpdateListener) {
            updateIdx.onChanged(itemIndex, itemKey, null);
         }
      }
   }
}
