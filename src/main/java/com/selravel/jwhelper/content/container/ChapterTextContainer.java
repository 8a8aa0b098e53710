/*
 * Holds one chapter's text with its chapter ident; items come from an XmlDataParser and are read
 * through a reader with the chapTxt context.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Chapter text container.
 */
public final class ChapterTextContainer extends DataContentXmlPrimItem{
	public final ChpKeyIdent mIdent;

	public ChapterTextContainer(ChpKeyIdent chpKeyIdent) {
		mIdent = chpKeyIdent;
		setItemCreator(new  XmlDataParser(2));
	}

	@Override
	public final ReportExecutor createReader() {
		ReportExecutor reportExecutor = new ReportExecutor();
		reportExecutor.context = new String[]{"chapTxt"};
		reportExecutor.crashReportDataFactory = new XmlDataParser(10);
		return reportExecutor;
	}
}
