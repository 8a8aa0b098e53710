/*
 * Describes the list of publication metadata entries below one parent ident. Keys, locale and
 * parent come from MetaWriterWithParent. The nested XmlInfo resolves the file through the
 * StorageLibrary helper, using the parent ident and the storage library for the parent's locale.
 * It writes under the head "pubList" with the item tag "PublicationMetaList", and no ident must be
 * loaded first.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.xml.ReadXML;

import java.util.ArrayList;

/**
 * specialised MetaWriter class for the publication list of one parent
 */
public class MetaWriterPublication extends MetaWriterWithParent {

    public MetaWriterPublication(IdentTools.LibraryRootItemIdent parentIdent) {
        super(parentIdent);
    }

    @Override
    public XmlCtrl$XmlFileInfoPrimItem createXmlInfo() {
        return new XmlInfo();
    }

    public class XmlInfo extends MetaDataListXmlInfoBase{

        @Override
        public boolean mustBeLoadedFirst(String ident) {
            return false;
        }

        @Override
        public String getFilePath() {
            // The locale is the parent ident's locale, read through the outer writer at each call.
            return StorageLibrary.getFilePath_PublicationInfo(mParentIdent, StorageInfoFactory.getStorageLibrary(MetaWriterPublication.this.getLocale()));
        }

        @Override
        public int onContentLoadError(String filePath, Exception ex, Object loadingContainer) {
            return 0;
        }

        @Override
        public void onContentLoadFinished(ArrayList<String> filePathList, ReadXML.XmlHeader xmlHeaderInfo) {

        }

        @Override
        public String getPrimaryItemTag() {
            return "PublicationMetaList";
        }

        @Override
        public String getXmlHeadString() {
            return "pubList";
        }

    }
}
