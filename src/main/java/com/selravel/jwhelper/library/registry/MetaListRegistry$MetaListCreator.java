/*
 * Maps a wrapped library item identity to two matching objects: a content handle that names the
 * tag to read, and a file object that points at the file it comes from. Both methods unwrap
 * realKey and branch on the same identity classes in the same order, so a new identity type needs
 * a branch in each. Unknown types throw UnsupportedOperationException. Book keys split further on
 * ConfigUtils.isYearParent.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.ConfigUtils;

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

import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class MetaListRegistry$MetaListCreator implements ConsumerRegistration$HandleCreator, DataFileRegistry$ContentDescCreator {
    /**
     * Supplies the library object used for the default Bible lookup and the storage object used
     * for file paths; each is cast to a concrete type where it is used.
     */
    final public IndexTaskManager mRegistry;

    public MetaListRegistry$MetaListCreator(IndexTaskManager registry) {
        super();
        this.mRegistry = registry;
    }

    @Override
    public Object createHandle(Object ident) {
        // The argument must be a LibIdentKeyWrapper, otherwise the cast throws.
        LibraryItemIdent identKey = ((LibIdentKeyWrapper)ident).realKey;
        String tag = null;

        if (identKey instanceof PublicationIdentKey) {
            tag = "cntLst";
        } else if(identKey instanceof BookIdentKey) {
            // Year parent book keys use "YearMeta"; other book keys share "PublicationMetaList"
            // with year list keys.
            if (ConfigUtils.isYearParent((BookIdentKey) identKey)) {
                tag = "YearMeta";
            } else {
                tag = "PublicationMetaList";
            }
        } else if (identKey instanceof IdentFactory$YearlistIdentKeyImpl) {
            tag = "PublicationMetaList";
        } else if (identKey instanceof IdentFactory$CatParentKeyImpl) {
            tag = "BookMetaList";
        } else {
            throw new UnsupportedOperationException("Not implemented for " + identKey);
        }

        // Category parents get a special handle that also carries the default Bible for the
        // category's locale; all other identities get a plain MetaHandle with the chosen tag.
        if (identKey instanceof IdentFactory$CatParentKeyImpl) {
            Locale bookLoc = ((IdentFactory$CatParentKeyImpl) identKey).locale;
            BlKeyFactory keyFactory = (BlKeyFactory) mRegistry.lib;
            BibleIdKey defBible = keyFactory.defBibleLookup.getDefBible(bookLoc);
            return new MetaListRegistry$CatMetaFileContentHandle(mRegistry, tag, defBible);
        }
        return new MetaListRegistry$MetaHandle(tag);
    }


    @Override
    public ObservableProperty createXmlInfo(Object ident) {
        LibraryItemIdent identKey = ((LibIdentKeyWrapper)ident).realKey;
        ObservableProperty xmlInfo = null;
        // Every file path comes from this repository, derived from the identity.
        MetadataRepo repo = (MetadataRepo) mRegistry.storageFactory;

        if (identKey instanceof PublicationIdentKey) {
            xmlInfo = new HlStylesFile(repo.getChapterIndexPath((PublicationIdentKey) identKey), (PublicationIdentKey) identKey);
        } else if (identKey instanceof BookIdentKey) {
            if (ConfigUtils.isYearParent((BookIdentKey) identKey)) {
                // Year parents load the year list file with 0 as the last argument, while other
                // book keys load the publication info file with 1.
                xmlInfo = new MetaFileYear(repo.getFilePath_Yearlist((BookIdentKey) identKey), (BookIdentKey)identKey, 0);
            } else {
                xmlInfo = new MetaFileYear(repo.getFilePath_PublicationInfo((BookIdentKey) identKey), (BookIdentKey)identKey, 1);
            }
        } else if (identKey instanceof IdentFactory$YearlistIdentKeyImpl) {
                // Year list keys reuse the publication info path and the same last argument, 1, as
                // non-year book keys.
                xmlInfo = new MetaFileYear(repo.getFilePath_PublicationInfo(((IdentFactory$YearlistIdentKeyImpl) identKey)), (IdentFactory$YearlistIdentKeyImpl)identKey, 1);
        } else if (identKey instanceof IdentFactory$CatParentKeyImpl) {
            Locale bookLoc = ((IdentFactory$CatParentKeyImpl) identKey).locale;
            // concat inserts no separator, so "books.xml.gz" is appended directly to the base path
            // exactly as returned.
            String bookFile = repo.getBasePath(bookLoc).concat("books.xml.gz");
            xmlInfo = new MetaFileCategory(bookFile, bookLoc);
        } else {
            throw new UnsupportedOperationException("Not implemented for " + identKey);
        }

        return xmlInfo;
    }
}
