/*
 * Holds one chapter's bible link items, created by a BlItemCreator built from the given key
 * creator and bible ident, and read through a reader with the blLst context.
 */
package com.selravel.jwhelper.content.container;

import androidx.cardview.widget.BlItemCreator;

import com.selravel.jwhelper.content.booklink.blkey.BlKeyCreator;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.library.BibleIdKey;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Contains one chapters mm bible links..
 */
public final class BlContainer extends DataContentXmlPrimItem {
	public ArrayList mStatusInfos;

	public BlContainer(BlKeyCreator blKeyCreator, BibleIdKey bibleIdKey){
		setItemCreator(new BlItemCreator(blKeyCreator, bibleIdKey, 21, false));
	}

	@Override
	public final ReportExecutor createReader(){
		ReportExecutor reportController = new ReportExecutor();
		// Unlike the notes containers, no child creator is given to the reader, only the context
		// and an XmlDataParser factory.
		reportController.context = new String[]{"blLst"};
		reportController.crashReportDataFactory = new XmlDataParser(10);
		return reportController;
	}
}
