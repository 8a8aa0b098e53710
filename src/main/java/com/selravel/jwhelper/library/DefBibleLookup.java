/*
 * Looks up the default bible key for a given locale.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public interface DefBibleLookup {
    BibleIdKey getDefBible(Locale locale);
}
