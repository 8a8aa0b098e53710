/*
 * Chapter identification whose key is an internal name and whose locale always comes from its
 * parent root ident. Its printable name is not stored; it is looked up in the owning meta info
 * list on each call.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.datatypes.MetaDataClasses$MetaInfo;

import java.util.Locale;

public final class MetaChapterIdentImpl implements ChpIdentByKeyWithParent {
	private final LibraryInfoCache.ChapterMetaInfoList metaParent;
	private final IdentTools.LibraryRootItemIdent parentIdent;
	private final String intName;

	public MetaChapterIdentImpl(LibraryInfoCache.ChapterMetaInfoList metaParent, IdentTools.LibraryRootItemIdent parentIdent, String intName) {
		this.metaParent = metaParent;
		this.parentIdent = parentIdent;
		this.intName = intName;
	}

	@Override
	public String getChapterKey() {
		return intName;
	}

	@Override
	public Locale getLocale() {
		return parentIdent.getLocale();
	}

	@Override
	public String getPrintableName() {
		// Falls back to "Not loaded yet" when the lookup returns null for this ident.
		MetaDataClasses$MetaInfo metaInfo = (MetaDataClasses$MetaInfo) metaParent.getItem(this, false);
		return metaInfo != null ? metaInfo.getPrintableName() : "Not loaded yet";
	}

	@Override
	public IdentTools.LibraryRootItemIdent getParentIdent() {
		return parentIdent;
	}

	@Override
	public String toString() {
		return MetaChapterIdentImpl.class.getName() + "(" + intName + "," + (getLocale() != null ? getLocale().getLanguage() : "") + ")";
	}

}
