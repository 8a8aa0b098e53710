/*
 * Describes the year list of metadata entries below one parent ident, reusing MetaWriterWithParent
 * for keys and locale. XmlInfo asks the storage library for the parent's locale for the year list
 * path of that parent. It writes under the head "yearlist" with the item tag "YearMeta", and no
 * ident must be loaded first.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.ReadXML;

import java.util.ArrayList;

/**
 * specialised MetaWriter class for the yearlist of one parent
 */
public class MetaWriterYearlist extends MetaWriterWithParent{

    public MetaWriterYearlist(IdentTools.LibraryRootItemIdent parentIdent) {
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
            // Both the locale and the parent come from mParentIdent, so reassigning it moves the
            // file.
            return StorageInfoFactory.getStorageLibrary(MetaWriterYearlist.this.getLocale()).getFilePath_Yearlist(mParentIdent);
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
            return "YearMeta";
        }

        @Override
        public String getXmlHeadString() {
            return "yearlist";
        }

    }
}
