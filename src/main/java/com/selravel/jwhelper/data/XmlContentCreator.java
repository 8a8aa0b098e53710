package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.CardView$1;

import java.io.IOException;

import com.selravel.jwhelper.merged.ObservableProperty;

/**
 * KeyValueContent to XML writer wrapper
 */
public class XmlContentCreator extends KeyValueContent {
	public final ObservableProperty info;
	
	/**
	 * Create instance of XmlContentCreator
	 * @param info fileInfo for writing file
	 */
	public XmlContentCreator(ObservableProperty info) {
		this.info = info;
		// The item cache is built over the same info object that save later writes with.
		mItemCreator = new LruContainerCache(info, 6);
	}
	
	/**
	 * Write container into xml
	 * @return true if any items had been written
	 * @throws IOException  On general IO error
	 */
	public final boolean save() throws IOException {
		// A new writer is built on every call; the result is true only if at least one item wrote
		// data.
		CardView$1 xmlCreator = new CardView$1(info);
		return xmlCreator.write(this);
	}
}
