/*
 * Indexes of the active paragraph, link list, link item and user note; -1 means none.
 */
package com.selravel.jwhelper.CacheFileHandling;

public class SelectionState {
	public int activeParagraph=-1;
	public int activeLinkList=-1;
	public int activeLinkItem=-1;
	public int activeUserNote=-1;

	SelectionState() {}
}
