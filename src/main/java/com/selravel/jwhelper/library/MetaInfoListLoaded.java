/*
 * Base class for meta lists filled from XML. The constructor keeps the parent ident and sets the
 * key comparison and item creation. addEntry builds each key through the subclass's createIdentKey
 * with the parent's locale, then stores it with its meta entry. createReader prepares a reader
 * keyed on the subclass's prime item tag, with callbacks bound to this list.
 */
package com.selravel.jwhelper.library;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;

import java.util.Locale;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.merged.ReportExecutor;

public abstract class MetaInfoListLoaded extends DataContentXmlPrimItem implements MetaInfoList {
	public final LibraryRootItemIdent mParentIdent;

	public MetaInfoListLoaded(LibraryRootItemIdent pParentIdent) {
		mParentIdent = pParentIdent;
		// Key comparison and item creation are set in the constructor, so they are in place before
		// any entry is added.
		mList.mKeyCompare = new XmlDataParser(14);
		setItemCreator(new XmlDataParser(15));
	}

	public abstract LibraryItemIdent createIdentKey(String pName, Locale pLocale);

	/**
	 * @param pName The intName of the ident
	 * @param pMetaInfo The meta info object
	 */
	public LibraryItemIdent addEntry(String pName, MetaInfoText pMetaInfo) {
		// The locale is always the parent's, so the pLocale parameter of createIdentKey gets that
		// value from this path.
		LibraryItemIdent itemIdent = createIdentKey(pName, mParentIdent.getLocale());
		
		addItem(itemIdent, pMetaInfo);
		return itemIdent;
	}

	public LibraryRootItemIdent getParentIdent() {
		return mParentIdent;
	}

	@Override
	public ReportExecutor createReader() {
		ReportExecutor reader = new ReportExecutor();
		// The reader's context is a one-element array that holds the subclass's prime item tag.
		String[] keys = new String[]{getPrimeItemTag()};
		reader.context = keys;
		// Both callbacks capture this list, so each reader is tied to the instance that created
		// it.
		reader.crashReportDataFactory = new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, 4);
		reader.defaultExceptionHandler = new DifferentialMotionFlingController$$ExternalSyntheticLambda0(this, 7);
		return reader;
	}

	public abstract String getPrimeItemTag();
}
