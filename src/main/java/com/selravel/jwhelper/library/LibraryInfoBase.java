/*
 * Groups helper types for library metadata: two lookup callbacks, an XML-backed list of MetaInfo
 * values keyed by library idents, a key-value cache and a list base bound to a parent ident.
 * MetaDataList gets its XML file description from createXmlInfo and sets a key comparer so that
 * keys are hashed and matched through Builder's library-ident helpers. Its inner XML info class
 * writes each entry under a tag chosen by the MetaInfo subtype, with a key attribute. On load it
 * turns that attribute back into a key through createKey and the list's locale. LibraryIdentCache
 * applies the same hashing and equality to arbitrary cache keys.
 */
package com.selravel.jwhelper.library;

import android.annotation.SuppressLint;
import android.support.v4.media.MediaDescriptionCompatApi21.Builder;

import com.selravel.jwhelper.chapterData.InternalNameListener.LibraryItemIdent;
import com.selravel.jwhelper.chapterData.InternalNameListener.LibraryRootItemIdent;
import com.selravel.jwhelper.chapterData.XmlDataChapter.XmLIdentification;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.data.XmlCtrl.XmlFileInfoPrimItem;
import com.selravel.jwhelper.data.XmlCtrl.XmlMultiItemFileBasicLoadInfo;
import com.selravel.jwhelper.datatypes.MetaDataClasses.MetaInfo;

import java.util.Locale;

import xmlParsing.ReadXML;

public abstract class LibraryInfoBase {
    public interface OfflineAvailable {
        /**
         * Checks if the given chapter ident is available in cache
         * @param ident the given chapter ident
         * @return true if given chapter is in cache
         */
        boolean isInCache(LibraryItemIdent ident);
    }

    public interface YearCategory {
        /**
         * Get if given year has sub categories loaded
         * @param ident Year to check
         * @return Return true if year has loaded sub categories
         */
        boolean hasSubCategory(LibraryRootItemIdent ident);
    }

    /**
     * List of meta infos, keyed by library idents and stored as xml.
     *
     * @param <K> The key class of primary data
     */
    public static abstract class MetaDataList<K extends LibraryRootItemIdent> extends DataContentXmlPrimItem<K, MetaInfo> implements LibraryInfoCache.MetaInfoList<K> {
        /**
         * createXmlInfo is abstract and is called here, during construction and before any
         * subclass field initializers run, so implementations must not rely on subclass fields.
         */
        public MetaDataList() {
            setXmlFileInformation(createXmlInfo());
            // Keys are matched by library-ident hash and equality, so two distinct key objects
            // that describe the same ident count as one key.
            mKeyComparer = new KeyListBase.KeyCompare<K>() {

                @Override
                public int getKeyHashCode(Object ident) {
                    // The unchecked cast means a key of the wrong type fails inside the Builder
                    // helper rather than here.
                    return Builder.hashCodeLibraryIdent((K)ident);
                }

                @Override
                public boolean isEqual(Object key1, Object key2) {
                    return Builder.isLibraryIdentEqual((K)key1, (K)key2);
                }
            };
        }

        /**
         * Called by decodeKeyClass to rebuild a key from the saved "key" attribute. The locale
         * comes from getLocale, not from the XML.
         */
        public abstract K createKey(String name, Locale locale);
        public abstract XmlFileInfoPrimItem createXmlInfo();
        public abstract Locale getLocale();

        /**
         * Non-static inner class: each instance is tied to an enclosing MetaDataList, which
         * decodeKeyClass needs in order to call createKey and getLocale.
         */
        public abstract class MetaDataListXmlInfoBase extends XmlMultiItemFileBasicLoadInfo implements ItemCreatorList.KeyDecoder, DataContentXmlPrimItem.XmlPrimItemSpecialKeyExport, XmlFileInfoPrimItem {

            /**
             * @return Unique tag name for this list
             */
            @Override
            public String getXmlHeadString() {
                return "metaList";
            }

            /**
             * For "key" attribute, used in item tags
             * @return identification whose start tag ident looks like "key='Studies_EN'"
             */
            @Override
            public XmLIdentification getKeyXmLIdentification(Object key, Object chapterItem) {
                XmLIdentification ident = new XmLIdentification() {
                    final K ident = (K) key;
                    final MetaInfo info = (MetaInfo) chapterItem;

                    @Override
                    public String getTagName() {
                        // The tag depends on the runtime MetaInfo subtype, and the first matching
                        // check wins. A MetaInfo that matches none of the three throws
                        // IllegalStateException, so a new subtype needs its own tag here before it
                        // can be saved.
                        if (info instanceof MetaInfoDate) {
                            return "MtDt";
                        } else if (info instanceof MetaInfoYear) {
                            return "MtYr";
                        } else if (info instanceof MetaInfoText) {
                            return "MtTxt";
                        }
                        throw new IllegalStateException("Not implemented yet " + info);
                    }

                    @Override
                    public String getStartTagIdent() {
                        return "key='"+ident.getIntName()+"'";
                    }
                };
                return ident;
            }

            @Override
            public Object decodeKeyClass(ReadXML xml) {
                // Reads the same "key" attribute that getStartTagIdent writes, so the two must
                // keep the same attribute name.
                return MetaDataList.this.createKey(xml.getAttribute("key"), MetaDataList.this.getLocale() );
            }
        }
    }

    /**
     * Cache whose keys are hashed and compared with the same library-ident helpers as
     * MetaDataList, so lookups match by ident content.
     */
    @SuppressLint("ParcelCreator")
    public static class LibraryIdentCache<K, V> extends KeyValueCacheCompare<K, V> {
        @Override
        public int getKeyHashCode(K key) {
            return Builder.hashCodeLibraryIdent(key);
        }

        @Override
        public boolean isEqual(K key1, K key2) {
            return Builder.isLibraryIdentEqual(key1, key2);
        }
    }

    /**
     * The parent ident must be non-null before getLocale is called, because the locale is taken
     * from it. The field is public and mutable, so reassigning it changes the locale as well.
     */
    public static abstract class MetaInfoWithLoaderParent<K extends LibraryRootItemIdent> extends MetaInfoListLoaded<K> implements LibraryInfoCache.MetaInfoWithParent<K> {
        public K mParentIdent;

        public MetaInfoWithLoaderParent(K parentIdent) {
            mParentIdent = parentIdent;
        }

        @Override
        public Locale getLocale() {
            return mParentIdent.getLocale();
        }

        @Override
        public K getParentIdent() {
            return mParentIdent;
        }
    }
}
