/*
 * Collects the categories found on a category list into a MetaInfoListCategory. When a child
 * listener is set, it also starts one TaskLibSingleCatLoader per category and keeps each returned
 * future. onCatListComplete then saves the collected list as books.xml.gz under the metadata base
 * path for the inherited locale. Bible entries are left out, and a category whose name cannot be
 * mapped is logged and skipped.
 */
package com.selravel.jwhelper.wol.lib;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.EmojiCompat$Config;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.meta.MetaFileCategory;
import com.selravel.jwhelper.library.meta.MetaInfoListCategory;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.wol.TaskLibCatListLoad;
import com.selravel.jwhelper.wol.TaskLibCatListLoad$ChildCatLoadParams;
import com.selravel.jwhelper.wol.TaskLibSingleCatLoader;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class CatListParsingTarget extends EmojiCompat$Config {
  public final MetaInfoListCategory metaList;
  public final WolToLibIdentDecoder identDecoder;
  /**
   * Optional; while null, categories are only recorded and no loader tasks start.
   */
  public TaskLibCatListLoad$ChildCatLoadParams childFoundListener;
  /** The futures of the category loaders started for the categories found. */
  public final ArrayList<CompletableFuture> loaderFutures = new ArrayList<>();

  public CatListParsingTarget(IdentFactory$CatParentKeyImpl key, WolToLibIdentDecoder identDecoder, CardView$1 errorHandler) {
    super(key.locale, errorHandler);
    this.identDecoder = identDecoder;
    metaList = new MetaInfoListCategory(key, (byte) 0);
  }

  @Override
  public final boolean onCatItemFound(IdentFactory$BookIdentKeyImp cat, String catName, String catUrl) {
    try {
      // An entry with the bibles category's internal name is ignored completely: no list entry and
      // no loader.
      if (!CatType.BIBLES.appIntName.equals(cat.intName)) {
        Locale locale = cat.locale;
        // Maps the printed name to an internal category name in the same locale and rebuilds the
        // key from it, so list entries and loaders use internal names.
        String key = identDecoder.toCat(catName, locale).appIntName;
        cat = new IdentFactory$BookIdentKeyImp(key, locale);

        MetaInfoText metaItem = new MetaInfoText();
        metaItem.mPrintName = catName;
        Objects.toString(cat);
        Objects.toString(metaItem);
        metaList.put(cat, metaItem);
        TaskLibCatListLoad$ChildCatLoadParams listener = this.childFoundListener;
        if ( listener != null) {
          TaskLibCatListLoad loadTask = listener.loadTask;
          TaskLibSingleCatLoader task = new TaskLibSingleCatLoader(catUrl,
                  cat,
                  catName, loadTask.identDecoder, loadTask.storage,
                  loadTask.env, loadTask.mLinkedContentFoundListener);
          // Queues the loader on the listener's target and keeps that task's prevTaskFuture.
          loaderFutures.add(listener.target.addTask(task).prevTaskFuture);
        }
      }
    } catch (LibraryException e) {
      Log.e("CatListLoaderTarget", "Category skipped (" + catName + ")");
    }
    // Returns false for every category, whether it was recorded, ignored or failed.
    return false;
  }

  /**
   * Writes whatever metaList holds at call time, so categories found after this call are not
   * saved; the locale comes from the inherited mMetadataLoader field.
   */
  public final void onCatListComplete(MetadataRepo metadataLoader) {
    MetaInfoListCategory catList = metaList;
    Objects.toString(catList);
    MetaFileCategory metaFile;
    try {
      Locale locale = mMetadataLoader;

      metaFile = new MetaFileCategory(metadataLoader.getBasePath(locale).concat("books.xml.gz"), locale);
      XmlContentCreator xmlContentCreator = new XmlContentCreator(metaFile);
      xmlContentCreator.put("BookMetaList", catList);
      xmlContentCreator.save(mGlyphChecker);
    } catch (IOException e) {
      Log.e("CatListLoaderTarget", "Error saving meta list, " + e);
    }
  }
}
