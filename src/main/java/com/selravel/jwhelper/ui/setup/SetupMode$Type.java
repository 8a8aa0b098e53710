/*
 * Names three setup modes, FULL, CHECK and LOCALE, as enum constants.
 */
package com.selravel.jwhelper.ui.setup;

public enum SetupMode$Type {
    FULL,
    CHECK,
    LOCALE
}
