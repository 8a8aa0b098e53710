/*
 * Base for meta lists loaded from XML. createReader sets up a reader with the tag from
 * getPrimeItemTag and two callbacks bound to this list, and addEntry stores each entry under a key
 * from createIdentKey. Subclasses change the key type and tag by overriding those two hooks.
 */
package com.selravel.jwhelper.library.meta;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.DeviceProfileWriter;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.other.UpdateInfoParser;

import java.util.Locale;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

/**
 * Used for "MetaInfoListCategory"
 * Classes, loading the meta information from xml files
 */
public abstract class MetaInfoListLoaded extends XmlDataItemList implements MetaInfoList {
    public final LibraryRootItemIdent mParentIdent;

    public MetaInfoListLoaded(LibraryRootItemIdent parent) {
        this.mParentIdent = parent;
        mItemCreator = new UpdateInfoParser((byte) 6);
    }

    public LibraryItemIdent addEntry(String xmlPrimaryKey, MetaInfo metaInfo) {
        // The new key takes the parent's locale, and the entry is stored under it; the key is
        // returned to the caller.
        LibraryItemIdent newKey = createIdentKey(xmlPrimaryKey, mParentIdent.getLocale());
        this.put(newKey, metaInfo);
        return newKey;
    }

    public LibraryItemIdent createIdentKey(String key, Locale locale) {
        // The default builds chapter keys, so this list's parent must be a PublicationIdentKey
        // here.
        PublicationIdentKey parentIdent = (PublicationIdentKey)mParentIdent;
        IdentFactory$ChpIdentImpl chapterKey = new IdentFactory$ChpIdentImpl(key, parentIdent.getLocale());
        chapterKey.parent = parentIdent;
        return chapterKey;
    }

    /**
     * primaryData tag
     */
    public String getPrimeItemTag() {
        return "cntLst";
    }

    @Override
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = new String[] {getPrimeItemTag()};
        reader.mDesiredVersion = new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 6);
        reader.mTranscodedProfile = new DifferentialMotionFlingController$$ExternalSyntheticLambda0(this, (byte) 22);
        return reader;
    }

    @Override
    public final MetaInfo valueAt(int index) {
        // Casts the stored entry at this position; a value that is not MetaInfo would fail here.
        return (MetaInfo) this.mInnerList.valueAt(index);
    }
}
