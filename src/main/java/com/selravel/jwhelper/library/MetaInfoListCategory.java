/*
 * Meta list for one category file. It creates book ident keys under the "BookMetaList" tag and
 * registers itself with the reader it builds. The parent ident is synthetic: it takes its locale
 * from the category file, and asking it for an internal name throws.
 */
package com.selravel.jwhelper.library;

import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class MetaInfoListCategory extends MetaInfoListLoaded {
	public final MetaFileCategory mParentInfo;
	public final BibleIdKey defBible;

	public MetaInfoListCategory(final MetaFileCategory pParent, BibleIdKey pDefaultBible) {
		// The anonymous parent lets the base class get the category's locale when it builds keys.
		// getIntName throws because a category has no internal name.
		super(new LibraryRootItemIdent() {
			@Override
			public String getIntName() {
				throw new IllegalStateException("Not possible for category list");
			}

			@Override
			public Locale getLocale() {
				return pParent.mLocale;
			}
		});
		mParentInfo = pParent;
		defBible = pDefaultBible;
	}

	@Override
	public LibraryItemIdent createIdentKey(String pName, Locale pLocale) {
		return new IdentFactory$BookIdentKeyImp(pName, pLocale);
	}

	@Override
	public ReportExecutor createReader() {
		ReportExecutor reader = super.createReader();
		// The holder is appended to the reader's starter list, which is created when absent. Any
		// existing list must be an ArrayList for the raw cast on the add.
		MetaInfoListCategoryHolder holder = new MetaInfoListCategoryHolder(this);
		if (reader.schedulerStarter == null) {
			reader.schedulerStarter = new ArrayList<>();
		}
		((ArrayList) reader.schedulerStarter).add(holder);
		return reader;
	}

	@Override
	public String getPrimeItemTag() {
		return "BookMetaList";
	}
}
