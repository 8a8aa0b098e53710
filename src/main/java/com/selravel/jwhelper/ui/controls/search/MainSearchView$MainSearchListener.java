/*
 * Declares an empty interface in this package, with no methods.
 */
package com.selravel.jwhelper.ui.controls.search;

public interface MainSearchView$MainSearchListener {
}
