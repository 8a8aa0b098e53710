/*
 * Names the four targets that content loading can be directed to.
 */
package com.selravel.jwhelper.ui.main;

public enum ContentLoadTarget {
    CONT_MAIN, CONT_SEC, AUTO, WOL
}
