/*
 * Meta list of a publication's chapters, loaded under the "cntLst" tag. Each key it creates is a
 * chapter ident linked back to the parent publication.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.Locale;

public final class MetaInfoListChapter extends MetaInfoListLoaded implements LibraryInfoCache$ChapterMetaInfoList {

	public MetaInfoListChapter(LibraryRootItemIdent pParentIdent) {
		super(pParentIdent);
	}

	@Override
	public LibraryItemIdent createIdentKey(String pName, Locale pLocale) {
		// pLocale is ignored, and the parent's locale is used instead.
		IdentFactory$ChpIdentImpl chpIdent = new IdentFactory$ChpIdentImpl(pName, mParentIdent.getLocale());
		// The parent must be a PublicationIdentKey, or this cast throws a ClassCastException.
		chpIdent.parent = (PublicationIdentKey) mParentIdent;
		return chpIdent;
	}

	@Override
	public String getPrimeItemTag() {
		return "cntLst";
	}

	@Override
	public ChpKeyIdent keyAt_2(int location) {
		// Stored keys are assumed to be chapter idents, since createIdentKey builds them.
		return (ChpKeyIdent) mList.keyAt(location);
	}
}
