/*
 * Abstract base for Integer-keyed XML content that belongs to a chapter. The chapter parent is
 * fixed at construction and supplies both the chapter identification and the storage info for the
 * content. Identification is read from the parent on each call, not kept on the content.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;

public abstract class XmlContentBaseWithChapterParent<E> extends DataContentXmlPrimItem<Integer, E> {
   public final XmlFileChapterParent mParent;
   
   public interface XmlFileChapterParent extends ChapterIdentHelper$ChapterIdentificationGetter<ChapterIdentHelper$ChapterIdentificationBase> {
      StorageInfoChapterContent getStorageInfo();
   }
   
   public static abstract class XmlInfoBase implements XmlCtrl$XmlFileInfoPrimItem, DataContentXmlBase.XmlFileLoadInformation {

      /**
       * Load information in subclasses reports that the content must be loaded first, whatever
       * attribute position is passed.
       */
      @Override
      public boolean mustBeLoadedFirst(String attributePosition) {
         return true;
      }
   }
   
   public XmlContentBaseWithChapterParent(XmlFileChapterParent parent) {
      mParent = parent;
   }

   /**
    * Delegates straight to the parent, so the result follows any change in the parent's
    * identification.
    */
   public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
      return mParent.getIdentification();
   }
}
