/*
 * Bridges a cache completion to the wrapped listener: the object the cache delivers is discarded,
 * and the listener instead receives the result of getItem(key, false) on the captured
 * DataContentXmlPrimItem.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.library.LibraryInfoCache;

public class DataContentXmlPrimItem$2 implements LibraryInfoCache.OnCompleteListener {
	
	public final DataContentXmlPrimItem this$0;
	public final LibraryInfoCache.OnCompleteListener val$listener;
	public final Object val$key;
	


	public DataContentXmlPrimItem$2(DataContentXmlPrimItem item, LibraryInfoCache.OnCompleteListener listener, Object key) {
		super();
		this$0 = item;
		val$listener = listener;
		val$key = key;
	}

	@Override
	public void onComplete(Object object) {
		val$listener.onComplete(this$0.getItem(val$key, false));
	}
	
}
