package com.selravel.jwhelper.library.ident;

import java.util.Locale;

/**
 * Resolver for the default bible of a locale
 */
public interface DefBibleLookup {
    /**
     * @return Preferred bible key for provided locale
     */
    BibleIdKey getDefBible(Locale locale);
}
