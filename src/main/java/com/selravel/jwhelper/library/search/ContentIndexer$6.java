/*
 * A BiFunction suited to CompletableFuture.handle, receiving a result and a throwable. Kind 0
 * turns loaded ChapterNts into a NtsIndexer stamped with the notes file's modification time, after
 * unregistering a notes consumer for the chapter. Kind 1 forwards both arguments to a
 * TaskFuture$TaskFunction, keeps its return in ntType, and on an exception completes the
 * CardView$1's CompletableFuture exceptionally.
 */
package com.selravel.jwhelper.library.search;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.JWHelperApplication$3;
import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.core.worker.TaskFuture$TaskFunction;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.storage.StorageChpNts;
import com.selravel.jwhelper.storage.StorageLocation;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

// kind 0 builds a NtsIndexer from loaded notes, any other kind runs a task function
public final class ContentIndexer$6 implements BiFunction {
   public final int kind;

   public final Object owner;

   public final Object ident;

   /**
    * Not final because it does two jobs: kind 0 reads the note type from it, kind 1 overwrites it
    * with the task function's result.
    */
   public Object ntType;

   /**
    * Kind 0 setup: owner is the ContentIndexer, ident the chapter and ntType the note list type.
    */
   public ContentIndexer$6(ContentIndexer contentIndexer, ChpKeyIdent chpIdent, UserNoteListType noteType) {
      kind = 0;
      this.owner = contentIndexer;
      this.ident = chpIdent;
      this.ntType = noteType;
   }

   public ContentIndexer$6(CardView$1 cardView1, TaskFuture$TaskFunction taskFunction) {
      kind = 1;
      this.owner = cardView1;
      this.ident = taskFunction;
   }

   @Override
   public final Object apply(Object object, Object object2) {
      switch (kind) {
         case 0: {
            ChapterNts chapterNts = (ChapterNts) object;
            MainActivityViewModel$NoOpChpNtsConsumer noteConsumer = new MainActivityViewModel$NoOpChpNtsConsumer(1);
            ContentIndexer indexer = (ContentIndexer) this.owner;
            MenuHostHelper chpNtsManager = (MenuHostHelper) indexer.ntsManager;
            ChpKeyIdent chpIdent = (ChpKeyIdent) this.ident;
            chpNtsManager.unregisterChpNtsConsumer(chpIdent, noteConsumer);
            UserNoteListType noteType = (UserNoteListType) this.ntType;
            StorageLocation location = ((JWHelperApplication$3) indexer.contentHelper).val$storage.getStorageLocation();
            // Builds the notes storage path from chapter, type and location only to read its
            // timestamp; a missing file gives 0.
            String ntsFile = new StorageChpNts(chpIdent, noteType, location, 0).mFile;
            long fileTs = new File(ntsFile).lastModified();
            return new NtsIndexer(chpIdent, chapterNts, noteType, fileTs);
         }
         default: {
            Throwable throwable = (Throwable) object2;
            try {
               // Both value and throwable are passed on, so the task function also sees a failure
               // of the earlier stage.
               this.ntType = ((TaskFuture$TaskFunction) this.ident).apply(object, throwable);
            } catch (Exception e) {
               // The exception is logged and moved onto the owner's future instead of escaping, so
               // this stage itself still completes normally.
               Log.e("DetailedLoader", "Exception in TaskFutureImpl ", e);
               ((CompletableFuture)((CardView$1) this.owner).mCardBackground).completeExceptionally(e);
            }
            // Kind 1 always yields null; the function's result survives only in ntType.
            return null;
         }
      }
   }
}
