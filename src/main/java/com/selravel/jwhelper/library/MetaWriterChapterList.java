/*
 * Holds chapter metadata texts, keyed by chapter identifiers, for one publication and describes
 * how they map to that publication's chapter index XML file. The constructor installs XmlInfo and
 * the default file handler, then adds a ParentInfo item to the bonus content. XmlInfo supplies the
 * head name "indexFile", version 1.1, the item tag "cntLst" and a path that depends on the
 * publication's locale. It also supplies the tag and attribute used for each entry. Only
 * MetaInfoText values and ChapterIdentificationByKey keys get a tag or attribute; any other value
 * or key throws IllegalStateException.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.SimpleXmlInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlSpecialKeyExport;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;
import com.selravel.jwhelper.storage.StorageInfoFactory;

public class MetaWriterChapterList extends DataContentXmlPrimItem<ChapterIdentHelper$ChapterIdentificationBase, MetaInfoText> implements LibraryInfoCache.ParentIdentHolder{

    public PageConfigInfo mPageConfigList;
    public IdentTools.LibraryRootItemIdent mPublicationIdent;

    public MetaWriterChapterList(IdentTools.LibraryRootItemIdent publicationIdent) {
        mPublicationIdent = publicationIdent;
        mXmlFileInformation = new XmlInfo();
        mXmlFileHandler = new DataContentXmlBase.XmlFileHandler();
        // ParentInfo is built from the publication ident and stored once under "ParentInfo", apart
        // from the chapter entries; its getStartTagIdent returns null.
        ParentInfo parentInfo = new ParentInfo(mPublicationIdent);
        getBonusContent().putItem("ParentInfo", parentInfo);

    }

    @Override
    public IdentTools.LibraryRootItemIdent getParentIdent() {
        return mPublicationIdent;
    }

    public class XmlInfo implements XmlCtrl$XmlFileInfoPrimItem, XmlCtrl$XmlSpecialKeyExport{
        public XmlCtrl$XmlHeadInfo mXmlHeadInfo = new XmlCtrl$XmlHeadInfo() {
            @Override
            public String getXmlHeadString() {
                return "indexFile";
            }

            @Override
            public Float getXmlFileVersion() {
                return 1.1f;
            }
        };

        @Override
        public String getPrimaryItemTag() {
            return "cntLst";
        }

        @Override
        public XmlCtrl$XmlHeadInfo getXmlHeadInfo(){
            return mXmlHeadInfo;
        }

        @Override
        public String getFilePath() {
            // Both the storage library and the path come from the publication ident, so
            // publications in different locales resolve to different libraries.
            return StorageInfoFactory.getStorageLibrary(mPublicationIdent.getLocale()).getChapterIndexPath(mPublicationIdent);
        }

        @Override
        public XmlItems$XmLIdentification getKeyXmLIdentification(final Object keyObject, final Object valueObject) {
            // The casts run as soon as this method is called, so a key or value of another type
            // fails here with ClassCastException. After the casts, the value check below can only
            // fail for a null value.
            final ChapterIdentHelper$ChapterIdentificationBase key = (ChapterIdentHelper$ChapterIdentificationBase)keyObject;
            final MetaInfoText value = (MetaInfoText)valueObject;
            return new XmlItems$XmLIdentification() {
                @Override
                public String getTagName() {
                    if (value instanceof MetaInfoText){
                        return "MtTxt";
                    }
                    else throw new IllegalStateException("Not implemented yet " + value);
                }

                @Override
                public String getStartTagIdent() {
                    if (key instanceof ChapterIdentificationByKey){
                        // A chapter key of 3 gives the attribute text key='3'; a null key, or any
                        // other identification type, throws.
                        return "key='" + ((ChapterIdentificationByKey) key).getChapterKey() + "'";
                    }
                    else throw new IllegalStateException("Not implemented yet " + key);
                }
            };
        }
    }

    public static class ParentInfo extends SimpleXmlInfo {
        /**
         * Stores the publication language and the identifiers of the publication and its book
         */
        public ParentInfo(IdentTools.LibraryRootItemIdent parentIdent){
            // Locale.getLanguage gives the language code, for example "de" for Locale.GERMAN, and
            // it is always stored as "loc".
            String language = parentIdent.getLocale().getLanguage();
            if (mData == null) {
                mData = new KeyListBase<>();
            }
            mData.putItem("loc", language);
            // For a publication ident, "pub" is recorded and parentIdent is replaced by its book
            // from LibraryInfoCache, so the check below can also add "bk".
            if (parentIdent instanceof PublicationIdentKey) {
                String publicationIdentifier = parentIdent.getIntName();
                if (mData == null) {
                    mData = new KeyListBase<>();
                }
                mData.putItem("pub", publicationIdentifier);
                // set the real parent that matters
                parentIdent = LibraryInfoCache.getBookParent(parentIdent);
            }
            // A book ident passed in directly records only "loc" and "bk"; idents of any other
            // kind record only "loc".
            if (parentIdent instanceof BookIdentKey) {
                String bookIdentifier = parentIdent.getIntName();
                if (mData == null) {
                    mData = new KeyListBase<>();
                }
                mData.putItem("bk", bookIdentifier);
            }
        }

        @Override
        public String getTagName() {
            return "ParentInfo";
        }

        @Override
        public String getStartTagIdent() {
            // do not define unique ident, information is global for whole file
            return null;
        }
    }
}
