/*
 * Collects category items reported while a category list loads into a category meta list, and
 * queues a loader task for each item when a listener is set. onCatItemFound creates the container
 * on the first item, using the category index path for that item's locale, so every later item
 * goes into the same container whatever its locale. onCatListComplete saves the container and then
 * clears it, so the next load starts a new one.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import androidx.appcompat.view.ActionMode;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlContentCreator;
import com.selravel.jwhelper.library.CatType;
import com.selravel.jwhelper.library.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.MetaFileCategory;
import com.selravel.jwhelper.library.MetaInfoListCategory;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ReportLocator;

public final class CatListLoaderTarget extends ActionMode {
    public final StorageLibrary mStorage;
    public final ReportLocator mResources;
    public XmlContentCreator mCatMetaListContainer;
    public GlideExperiments mListener;

    public CatListLoaderTarget(Locale locale, StorageLibrary storage, ReportLocator resources) {
        super(locale);
        mStorage = storage;
        mResources = resources;
    }

    @Override
    public boolean onCatItemFound(String wolPrint, String wolLink, Locale locale) {
        if (mCatMetaListContainer == null) {
            final String indexPath = mStorage.getCatIndexPath(locale);
            MetaFileCategory metaFileCategory = new MetaFileCategory(indexPath, locale);
            mCatMetaListContainer = new XmlContentCreator(metaFileCategory);
        }
        try {
            // A LibraryException from the category lookup or while building the ident skips only
            // this item, and the callback still returns false.
            final CatType catType = CatType.getForWolPrint(wolPrint, locale, mResources);
            final IdentFactory$BookIdentKeyImp bookRef = new IdentFactory$BookIdentKeyImp(catType.appIntName, locale);
            MetaInfoText metaInfos = new MetaInfoText(wolPrint);
            bookRef.toString();
            metaInfos.toString();
            // save in meta list
            ((MetaInfoListCategory)mCatMetaListContainer.getItem("BookMetaList", true)).addItem(bookRef, metaInfos);
            // Copying mListener into a local means the null check and the use see the same
            // reference. The listener's experiments object is cast to TaskLibCatListLoad, whose
            // resources and linked-content listener go into the new TaskLibSingleCatLoader.
            final GlideExperiments listener = mListener;
            if (listener != null) {
                TaskLibCatListLoad experiments = (TaskLibCatListLoad) listener.experiments;
                experiments.addSubTask(new TaskLibSingleCatLoader(wolLink, bookRef, wolPrint, experiments.mResources, StorageInfoFactory.getStorageLibrary(), experiments.mLinkedContentFoundListener));
            }
        } catch (LibraryException e) {
            Debug.printException(e);
        }
        return false;
    }

    @Override
    public void onCatListComplete() {
        Objects.toString(mCatMetaListContainer);
        // With no items found, no container exists and nothing is saved.
        if (mCatMetaListContainer == null) {
            return;
        }
        // A failed save is only logged and the container is cleared anyway, so the items collected
        // in this load are dropped.
        try {
            mCatMetaListContainer.save();
        } catch (IOException e) {
            Log.e("CatListLoaderTarget", "Error saving meta list, " + e);
        }
        mCatMetaListContainer = null;
    }
}
