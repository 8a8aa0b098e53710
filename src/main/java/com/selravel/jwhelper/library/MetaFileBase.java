/*
 * Base for library metadata files that keeps the file path and the parent root ident. Its
 * constructor publishes an XML file description built from the subclass's content description.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.Debug;

import com.selravel.jwhelper.merged.ObservableProperty;

public abstract class MetaFileBase extends ObservableProperty implements LibraryInfoCache$ParentIdentHolder {
	public final String mFilePath;
	public final LibraryRootItemIdent mParentIdent;

	public MetaFileBase(String filePath, LibraryRootItemIdent parentIdent) {
		super(3, false);
        mFilePath = filePath;
		mParentIdent = parentIdent;
		// xml file details of this meta file
		value = new MetaFileBase$1(this, getXmlContentDesc());
	}

	/**
	 * Called from the base constructor before the subclass's fields are set, so it must not depend
	 * on them; a null result makes construction throw.
	 */
	public abstract String getXmlContentDesc();

	@Override
	public LibraryRootItemIdent getParentIdent() {
		return mParentIdent;
	}

	@Override
	public int onContentLoadError(String fileName, Exception ex) {
		// Logs the exception and returns 2, whatever the file or exception.
		Debug.printException(ex);
		return 2;
	}
}
