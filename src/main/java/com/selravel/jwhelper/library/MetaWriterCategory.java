/*
 * Describes the list of book metadata entries for one locale that is fixed at construction.
 * createKey makes identifiers that carry a name and a locale. The nested XmlInfo ties the list's
 * XML file to that locale's book index path, under the item tag "BookMetaList".
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.ReadXML;

import java.util.ArrayList;
import java.util.Locale;

/**
 * specialised MetaWriter class for the book index file of one locale
 */
public class MetaWriterCategory extends MetaDataList<IdentTools.LibraryRootItemIdent> {

    /**
     * Set once; getLocale returns it and XmlInfo uses it to pick the storage library, so every
     * file path of this writer depends on it.
     */
    public final Locale mLocale;

    public MetaWriterCategory(Locale locale) {
        mLocale = locale;
    }

    @Override
    public IdentTools.LibraryRootItemIdent createKey(final String intName, final Locale locale) {
        // The key keeps the locale passed in, which may differ from mLocale.
        return new IdentTools.LibraryRootItemIdent() {
            @Override
            public String getIntName() {
                return intName;
            }

            @Override
            public Locale getLocale() {
                return locale;
            }
        };
    }
    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public XmlCtrl$XmlFileInfoPrimItem createXmlInfo() {
        return new XmlInfo();
    }

    public class XmlInfo extends MetaDataListXmlInfoBase{

        @Override
        public String getFilePath() {
            return StorageInfoFactory.getStorageLibrary(mLocale).getBookIndexPath();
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
            return "BookMetaList";
        }

    }
}
