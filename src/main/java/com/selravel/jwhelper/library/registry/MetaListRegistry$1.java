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
public final class MetaListRegistry$1 implements ConsumerRegistration$HandleCreator, DataFileRegistry$ContentDescCreator {
    public final IndexTaskManager taskManager;

    public MetaListRegistry$1(IndexTaskManager taskManager0) {
        taskManager = taskManager0;
    }

    @Override
    public final Object createHandle(Object lib) {
        String fileId;
        LibraryItemIdent realKey = ((LibIdentKeyWrapper) lib).realKey;
        if (realKey instanceof PublicationIdentKey) {
            fileId = "cntLst";
        } else if (realKey instanceof BookIdentKey) {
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
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(realKey, "Not implemented for ");
            return null;
        }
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
            PublicationIdentKey mIdent = (PublicationIdentKey) realKey;
            String fileName = storage.getChapterIndexPath(mIdent);
            return new HlStylesFile(fileName, mIdent);
        } else if (realKey instanceof BookIdentKey) {
            BookIdentKey mIdent2 = (BookIdentKey) realKey;
            if (ConfigUtils.isYearParent(mIdent2)) {
                String fileName2 = storage.getBasePath(mIdent2.getLocale()) + mIdent2.getIntName() + "/yearlist.xml.gz";
                return new MetaFileYear(fileName2, mIdent2, (byte) 0);
            }
            String fileName3 = storage.getFilePath_PublicationInfo(mIdent2);
            return new MetaFileYear(fileName3, mIdent2, (byte) 1);
        } else if (realKey instanceof IdentFactory$YearlistIdentKeyImpl) {
            IdentFactory$YearlistIdentKeyImpl mIdent3 = (IdentFactory$YearlistIdentKeyImpl) realKey;
            String fileName4 = storage.getFilePath_PublicationInfo(mIdent3);
            return new MetaFileYear(fileName4, mIdent3, (byte) 1);
        } else if (realKey instanceof IdentFactory$CatParentKeyImpl) {
            Locale loc = ((IdentFactory$CatParentKeyImpl) realKey).locale;
            String fileName5 = storage.getBasePath(loc).concat("books.xml.gz");
            return new MetaFileCategory(fileName5, loc);
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(realKey, "Not implemented for ");
            return null;
        }
    }
}
