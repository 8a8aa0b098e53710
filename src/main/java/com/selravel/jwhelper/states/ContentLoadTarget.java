/*
 * Defines a fixed set of four constants for choosing a content load target.
 */
package com.selravel.jwhelper.states;

public enum ContentLoadTarget {
    CONT_MAIN,
    CONT_SEC,
    AUTO,
    WOL
}
