/*
 * Loads the gallery of one Bible chapter as a child of GalleryLoadingTask. It turns the chapter
 * URL and the parent's Bible key into a chapter media ident, builds a GalleryParsingTarget from
 * collaborators held by the parent's MetadataRepo, fetches the page, parses the galleryModal div
 * with the repo's WolParserGallery and returns the filled target. Failures from URL matching
 * through parsing surface as WolException.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.urlcoder.GalleryUrlSplitter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.gallery.GalleryParsingTarget;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;

import java.io.IOException;

import com.selravel.jwhelper.merged.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class GalleryLoadingTask$GalleryChpLoadingTask implements SimpleAsyncTask, DescribingTask {

  /**
   * Supplies the shared MetadataRepo and the Bible key; the chapter's own data is in chpWebData.
   */
  public final GalleryLoadingTask parentTask;
  public final WebContentData chpWebData;

  public GalleryLoadingTask$GalleryChpLoadingTask(GalleryLoadingTask galleryLoadingTask, WebContentData chpWebData) {
     this.parentTask = galleryLoadingTask;
     this.chpWebData = chpWebData;
    }

    @Override
    public final TaskDesc describeTask() {
        // Progress text uses the chapter's print label, while the parent task shows the book name.
        return new StringResProgressInfo(R.string.msg_loading_bible_gallery, this.chpWebData.mPrint);
    }

    @Override
    public final Object runTask() throws WolException {

      MetadataRepo galleryLoader = parentTask.galleryLoader;
      BibleIdKey bibleKey = parentTask.mBibleKeyIdent;
      String url = this.chpWebData.mUrl;
      IdentFactory$ChpIdentImpl chpIdent;
        try {
            // Throws WolUrlNotHandleableException when the URL does not match; the second capture
            // group of the match feeds the media ident.
            GalleryUrlSplitter galleryUrlSplitter = GalleryUrlSplitter.createIfMatchingOrException(url);
            // The Bible key must be an IdentFactoryBible$BibleIdKeyImpl, or this cast fails with
            // ClassCastException.
            chpIdent = IdentFactoryBible.createMediaIdent(((IdentFactoryBible$BibleIdKeyImpl)bibleKey).mBibleKey, galleryUrlSplitter.matcher.group(2));
        } catch (WolUrlNotHandleableException | LibraryException e) {
            throw new WolException((Throwable)e);
        }

      final GalleryParsingTarget target = new GalleryParsingTarget(chpIdent, this.chpWebData.mPrint, (MenuHostHelper) galleryLoader.mTypeface, (BlKeyFactory) galleryLoader.mMetadataList);

      MenuHostHelper resultsListener = (MenuHostHelper) galleryLoader.mRootNode;
      // A null listener leaves the target's listener field as the constructor set it.
      if (resultsListener != null) {
         target.mOnParsingResultsListener = resultsListener;
      }

      HttpHtmlParser parser = null;

      try {
         parser = new HttpHtmlParser(IOUtils.toAbsWolUrl(this.chpWebData.mUrl));
         parser.stepInToTag("div", "id", "galleryModal");
         ((WolParserGallery) galleryLoader.mEmojiCharArray).parse(parser, target);
         target.onDataComplete();
         target.getCompletingFuture();
      } catch (IOException | XmlPullParserException e) {
         throw new WolException(e);
      } finally {
         if (parser != null) {
            parser.close();
         }
        }
      // The filled target is the task's result.
      return target;
    }
}
