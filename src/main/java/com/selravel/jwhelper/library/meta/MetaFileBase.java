/*
 * Abstract base for meta information files: it keeps the file path and parent publication ident.
 * At construction it sets its inherited value to a details object built from this instance and the
 * XML content descriptor.
 */
package com.selravel.jwhelper.library.meta;

import android.util.Log;

import com.selravel.jwhelper.highlight.HlStylesFileDetails;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.library.ident.PublicationParentKey;

import com.selravel.jwhelper.merged.ObservableProperty;

/**
 * Base class for meta information files,
 * stores the ident of the parent item.
 */
public abstract class MetaFileBase extends ObservableProperty implements ParentIdentHolder {
    public final PublicationParentKey mParentIdent;
    public final String mFilePath;

    public MetaFileBase(String filePath, PublicationParentKey ident) {
        super((byte) 4, false);
        mFilePath = filePath;
        mParentIdent = ident;
        // getXmlContentDesc is called from the constructor, so an override runs before subclass
        // fields are initialized and must not depend on them.
        value = new HlStylesFileDetails(this, getXmlContentDesc());
    }
    @Override
    public LibraryRootItemIdent getParentIdent() {
        return mParentIdent;
    }

    /**
     * Return xml descriptor for file,
     * by default it is "metaList"
     */
    public String getXmlContentDesc() {
        return "metaList"; //NON-NLS
    }

    @Override
    public final int onContentLoadError(String source, Exception result) {
        Log.e("MetaFileBase", "Meta loading exception", result);
        return 2;
    }
}
