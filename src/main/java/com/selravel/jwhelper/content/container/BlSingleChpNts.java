/*
 * Holds one chapter's notes keyed by Integer. Change listeners are kept in a ChpNtsListChgHandler
 * created when the first listener is added, which registers itself on the paragraph items; hasNts
 * is true as soon as any item is stored.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$UpdateListener;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.data.XmlDataParser;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Contains all users chapter note container
 *
 */
public final class BlSingleChpNts extends BaseNtsContainer implements ChapterNts {
	public ChpNtsListChgHandler mListChgListeners;
	
	public BlSingleChpNts(){
		setItemCreator(new LruContainerCache(this, 1));
	}
	
	@Override
	public final ReportExecutor createReader() {
		ReportExecutor reportExecutor = new ReportExecutor();
		reportExecutor.context = new String[]{"sChp", "nts"};
		reportExecutor.crashReportDataFactory = new XmlDataParser(10);
		reportExecutor.lastActivityManager = new XmlDataParser(1);
		return reportExecutor;
	}

	@Override
	public Integer keyAt_2(int pos) {
		return (Integer) mList.keyAt(pos);
	}

	@Override
	public void addChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener listener) {
		// The handler is created lazily and kept even after its last listener is removed.
		if (mListChgListeners == null) {
			mListChgListeners = new ChpNtsListChgHandler(this);
		}
		mListChgListeners.addChpNtChangeCallBack(listener);
	}

	@Override
	public void removeChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener listener) {
		if (mListChgListeners != null) {
			mListChgListeners.removeChpNtChangeCallBack(listener);
		}
	}
	
	@Override
	public boolean hasNts() {
		// Counts stored items only, without checking whether each item actually holds notes.
		return size() > 0;
	}
}
