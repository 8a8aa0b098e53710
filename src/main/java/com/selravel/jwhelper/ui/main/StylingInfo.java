package com.selravel.jwhelper.ui.main;

/**
 * Marker type without members; implementers only declare it.
 */
public interface StylingInfo {
    // empty, only acts as type declaration
}
