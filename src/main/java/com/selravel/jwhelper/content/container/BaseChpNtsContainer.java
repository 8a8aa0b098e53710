/*
 * Abstract base for a chapter notes container whose children each hold one paragraph's notes.
 * Subclasses supply the child type through onCreateNtsChild, which is called both by the item
 * creator set in the constructor and by the creator that createReader hands to the reader, so
 * created and read children match.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.data.lists.ItemCreator;
import com.selravel.jwhelper.data.lists.NotifyKeyValueListImpl;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Keeps raw data of one chapter notes
 */
public abstract class BaseChpNtsContainer extends DataContentXmlPrimItem implements NtsContainer{
	public String mDefaultBibleKey;
	
	public BaseChpNtsContainer() {
		// Children created outside XML reading come from the subclass factory; the Integer key and
		// creator id are ignored here.
		setItemCreator(new ItemCreator<Integer, DataContentXmlPrimItem>() {
			@Override
			public DataContentXmlPrimItem createItem( Integer key, String creatorId) {
				return onCreateNtsChild();
			}
		});
	}
	
	@Override
	public final ReportExecutor createReader() {
		ReportExecutor reportExecutor = new ReportExecutor();
		reportExecutor.context = new String[]{"nts"};
		reportExecutor.config = new ItemCreator<Integer, DataContentXmlPrimItem>() {
			@Override
			public DataContentXmlPrimItem createItem(Integer id, String creatorId) {
				return onCreateNtsChild();
			}
		};
		reportExecutor.crashReportDataFactory = new XmlDataParser(10);
		return reportExecutor;
	}
	
	/**
	 * Creates one of sub items, containing data of one paragraph notes
	 * @return new instance
	 */
	public abstract DataContentXmlPrimItem onCreateNtsChild();
	
	@Override
	public final boolean hasNts() {
		NotifyKeyValueListImpl dataList = mList;
		// An absent or empty list yields false before the loop; otherwise the first child
		// reporting notes ends the scan, so a chapter of empty paragraphs still counts as having
		// no notes.
		if (dataList == null || dataList.size() == 0) {
			return false;
		}
		for (int i = 0; i < dataList.size(); i++) {
			NtsContainer ntContainer = (NtsContainer) dataList.mInnerList.valueAt(i);
			if (ntContainer.hasNts()) {
				return true;
			}
		}
		return false;
	}
}
