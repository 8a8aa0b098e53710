/*
 * Marker type for the main activity's fragment modes; it has no methods of its own.
 */
package com.selravel.jwhelper;

public interface MainActivityViewModel$MainActivityFragmentMode {
}
