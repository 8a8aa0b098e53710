/*
 * Marker type with no members, passed to addVisibleContentChangeListener of a
 * BsHelper$VisibleContentView.
 */
package com.selravel.jwhelper.bookstyleView;

public interface BsHelper$VisibleContentChangeListener {
}
