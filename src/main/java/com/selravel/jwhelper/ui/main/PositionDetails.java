package com.selravel.jwhelper.ui.main;

/**
 * All available options to use with {@link PositionCtrl#getPositionDetail(int, PositionDetails)}
 *
 */
public interface PositionDetails {
    // empty, only acts as type declaration
}
