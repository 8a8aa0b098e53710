/*
 * Adapts the content-change notifications of a DataContentXmlPrimItem into a prime-content
 * notification for the captured listener.
 */
package com.selravel.jwhelper.data;

public class DataContentXmlPrimItem$3 implements DataLoaderBase$ContentItemChangedNotification {
	
	public final DataContentXmlPrimItem this$0;
	public final DataLoaderBase$OnPrimeContentChangedNotification val$listener;

	public DataContentXmlPrimItem$3(DataContentXmlPrimItem item, DataLoaderBase$OnPrimeContentChangedNotification notification) {
		this$0 = item;
		val$listener = notification;
	}

	@Override
	public void onContentChanged(String contentTagName, Object item, Object lastList) {
		// only forward changes of the primary list
		if (contentTagName.equals(this$0.getPrimTagName())) {
			// The changed item and the last list are dropped, so the listener receives only the
			// owning prim item.
			val$listener.onContentChanged(this$0);
		}
	}
	
}
