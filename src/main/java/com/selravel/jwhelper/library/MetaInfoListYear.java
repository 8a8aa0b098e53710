/*
 * One class serves two list kinds, chosen by mClassId. With 0 it is a year list: tag "YearMeta",
 * year-list keys and no addEntry. Any other value makes it a publication list: tag
 * "PublicationMetaList" and publication keys linked to the parent. In both cases the parent must
 * be a publication parent key.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public final class MetaInfoListYear extends MetaInfoListLoaded implements LibraryInfoCache$ParentIdentHolder {
	public final int mClassId;

	public MetaInfoListYear(LibraryRootItemIdent pParent, int classId) {
		super(pParent);
		mClassId = classId;
	}

	@Override
	public LibraryRootItemIdent getParentIdent() {
		// Both branches return the same cast, so a parent of another type throws a
		// ClassCastException whatever the id.
		switch (mClassId) {
		  case 0:
		    return (LibraryInfoCache$PublicationParentKey) mParentIdent;
		  default:
		    return (LibraryInfoCache$PublicationParentKey) mParentIdent;
		}
	}

	@Override
	public LibraryItemIdent createIdentKey(String pName, Locale pLocale) {
		switch (mClassId) {
		  // For id 0 the key takes the parent's locale and the parent itself, and pLocale is
		  // ignored.
		  case 0: LibraryInfoCache$PublicationParentKey parent2 = (LibraryInfoCache$PublicationParentKey) mParentIdent;
		  Locale mLocale2 = parent2.getLocale();
		    return new IdentFactory$YearlistIdentKeyImpl(pName, mLocale2, parent2);
		  default: LibraryInfoCache$PublicationParentKey parent1 = (LibraryInfoCache$PublicationParentKey) mParentIdent;
		    // Other ids use the pLocale given and attach the parent afterwards.
		    IdentFactory$PubIdentKeyImpl pubIdentKeyImpl = new IdentFactory$PubIdentKeyImpl(pName, pLocale);
		    pubIdentKeyImpl.parent = parent1;
		    return pubIdentKeyImpl;
		}
	}

	@Override
	public String getPrimeItemTag() {
		switch (this.mClassId) {
		  case 0:
		    return "YearMeta";
		  default:
		    return "PublicationMetaList";
		}		
	}

	@Override
	public LibraryItemIdent addEntry(String pName, MetaInfoText pMetaInfo) {
		// For id 0 every call throws, whatever type pMetaInfo has. Other ids defer to the base.
		switch (mClassId) {
		  case 0:
		    throw new IllegalStateException("Only MetaInfoDate allowed, was " + pMetaInfo);		
		  default:
		    return super.addEntry(pName, pMetaInfo);
		}
	}
}
