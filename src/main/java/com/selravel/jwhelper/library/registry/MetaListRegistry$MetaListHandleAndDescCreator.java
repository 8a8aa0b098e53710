/*
 * Turns a wrapped library ident into two things the registries need: a content handle tagged with
 * a file id, and an object describing the file behind it. Both methods unwrap
 * LibIdentKeyWrapper.realKey and test its type in the same order, so an ident matching several
 * types takes the first branch. File paths come from taskManager.storageFactory, which must be a
 * MetadataRepo. Unknown kinds are passed to illegalState, and null is returned if that call
 * returns.
 */
package com.selravel.jwhelper.library.registry;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaFileCategory;
import com.selravel.jwhelper.library.meta.MetaFileYear;
import com.selravel.jwhelper.search.index.IndexTaskManager;

import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * Picks the handle and the backing file for each library ident kind. Both methods must handle the
 * same ident kinds.
 */
public final class MetaListRegistry$MetaListHandleAndDescCreator implements ConsumerRegistration$HandleCreator, DataFileRegistry$ContentDescCreator {
    /**
     * Supplies both the library used for the default bible lookup and the storage factory used to
     * build file paths.
     */
    public final IndexTaskManager taskManager;

    public MetaListRegistry$MetaListHandleAndDescCreator(IndexTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public final Object createHandle(Object lib) {
        String fileId;
        LibraryItemIdent realKey = ((LibIdentKeyWrapper) lib).realKey;
        if (realKey instanceof PublicationIdentKey) {
            fileId = "cntLst";
        } else if (realKey instanceof BookIdentKey) {
            // Book idents split on isYearParent: a year parent gets the year meta file id, and any
            // other book shares the publication meta list id with yearlist idents.
            if (ConfigUtils.isYearParent((BookIdentKey) realKey)) {
                fileId = "YearMeta";
            } else {
                fileId = "PublicationMetaList";
            }
        } else if (realKey instanceof IdentFactory$YearlistIdentKeyImpl) {
            fileId = "PublicationMetaList";
        } else if (realKey instanceof IdentFactory$CatParentKeyImpl) {
            fileId = "BookMetaList";
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(realKey, "Not implemented for ");
            return null;
        }
        // Category parents are the only kind that gets the category content handle; every other
        // kind ends with a plain MetaHandle that carries only the file id.
        if (realKey instanceof IdentFactory$CatParentKeyImpl) {
            // The default bible for the locale is looked up once, when the handle is created.
            // taskManager.lib must be a BlKeyFactory.
            BibleIdKey bible = ((BlKeyFactory) taskManager.lib).defBibleLookup.getDefBible(((IdentFactory$CatParentKeyImpl) realKey).locale);
            return new MetaListRegistry$CatMetaFileContentHandle(taskManager, fileId, bible);
        }
        return new MetaListRegistry$MetaHandle(fileId);
    }

    @Override
    public final ObservableProperty createXmlInfo(Object lib) {
        LibraryItemIdent realKey = ((LibIdentKeyWrapper) lib).realKey;
        MetadataRepo storage = (MetadataRepo) taskManager.storageFactory;
        if (realKey instanceof PublicationIdentKey) {
            PublicationIdentKey pubIdent = (PublicationIdentKey) realKey;
            // A publication's file is its chapter index path, wrapped in an HlStylesFile keyed by
            // the same ident.
            String fileName = storage.getChapterIndexPath(pubIdent);
            return new HlStylesFile(fileName, pubIdent);
        } else if (realKey instanceof BookIdentKey) {
            BookIdentKey bookIdent = (BookIdentKey) realKey;
            if (ConfigUtils.isYearParent(bookIdent)) {
                // Year parents read a gzipped yearlist under the locale base path and the ident
                // name, e.g. name "w" gives base + "w/yearlist.xml.gz"; this case passes 0 as the
                // last argument, while the other two MetaFileYear cases pass 1.
                String fileName = storage.getBasePath(bookIdent.getLocale()) + bookIdent.getIntName() + "/yearlist.xml.gz";
                return new MetaFileYear(fileName, bookIdent, (byte) 0);
            }
            String fileName = storage.getFilePath_PublicationInfo(bookIdent);
            return new MetaFileYear(fileName, bookIdent, (byte) 1);
        } else if (realKey instanceof IdentFactory$YearlistIdentKeyImpl) {
            IdentFactory$YearlistIdentKeyImpl yearlistIdent = (IdentFactory$YearlistIdentKeyImpl) realKey;
            String fileName = storage.getFilePath_PublicationInfo(yearlistIdent);
            return new MetaFileYear(fileName, yearlistIdent, (byte) 1);
        } else if (realKey instanceof IdentFactory$CatParentKeyImpl) {
            Locale loc = ((IdentFactory$CatParentKeyImpl) realKey).locale;
            // Category parents use a single books.xml.gz per locale, so all category idents of one
            // locale map to the same file.
            String fileName = storage.getBasePath(loc).concat("books.xml.gz");
            return new MetaFileCategory(fileName, loc);
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(realKey, "Not implemented for ");
            return null;
        }
    }
}
