/*
 * Represents the publication metadata list that belongs to one parent publication key, which is
 * the source of its locale, of the parent on each identity key it creates, and of the storage file
 * location. Its inner XML descriptor reads that same parent from the enclosing instance.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlCtrl.XmlFileInfoPrimItem;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.xml.ReadXML;

import java.util.ArrayList;
import java.util.Locale;

public class MetaInfoListPublication extends MetaInfoListLoaded implements LibraryInfoCache.MetaInfoWithParent {

  /**
   * Also handed to the superclass, but kept here with its specific key type for locale, key and
   * path lookups.
   */
  public final LibraryInfoCache.PublicationParentKey mParentIdent;

  public MetaInfoListPublication(LibraryInfoCache.PublicationParentKey parent) {
    super(parent);
    mParentIdent = parent;
  }

  @Override
  public XmlFileInfoPrimItem createXmlInfo() {
    return new XmlInfo();
  }

  @Override
  public LibraryItemIdent createIdentKey(String intName, Locale locale) {
    IdentFactory$PubIdentKeyImpl key = new IdentFactory$PubIdentKeyImpl(intName, locale);
    // Set after construction, so every key made by this list points back to its parent.
    key.parent = mParentIdent;
    return key;
  }

  @Override
  public String getPrimeItemTag() {
    return "PublicationMetaList";
  }

  @Override
  public Locale getLocale() {
    return mParentIdent.getLocale();
  }

  @Override
  public IdentTools.LibraryRootItemIdent getParentIdent() {
    return mParentIdent;
  }

  /**
   * Non-static, so each descriptor reads the enclosing list's mParentIdent.
   */
  public class XmlInfo extends MetaDataListXmlInfoBase {
    @Override
    public String getFilePath() {
      // The path depends on the parent key and on the storage library chosen for the parent's
      // locale.
      return StorageLibrary.getFilePath_PublicationInfo(mParentIdent, StorageInfoFactory.getStorageLibrary(mParentIdent.getLocale()));
    }

    @Override
    public String getPrimaryItemTag() {
      return "PublicationMetaList";
    }

    @Override
    public String getXmlHeadString() {
      return "pubList";
    }

    @Override
    public int onContentLoadError(String elementName, Exception e, Object helperObject) {
      // Logs the exception and returns 2 for any element name, without using helperObject.
      Debug.printException(e);
      return 2;
    }

    @Override
    public void onContentLoadFinished(ArrayList<String> errorList, ReadXML.XmlHeader header) {

    }
  }


}
