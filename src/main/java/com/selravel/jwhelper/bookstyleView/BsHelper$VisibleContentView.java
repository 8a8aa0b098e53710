/*
 * Views implement this to accept content-change listeners and to report through isEmpty whether
 * they hold content.
 */
package com.selravel.jwhelper.bookstyleView;

public interface BsHelper$VisibleContentView {

	public void addVisibleContentChangeListener(BsHelper$VisibleContentChangeListener listener);

	boolean isEmpty();
}
