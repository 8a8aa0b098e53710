package com.selravel.jwhelper.content;

import java.util.Locale;

/**
 * For module with locale support
 */

public interface LocaleItem {
    /**
     * BookLinkWeblink returns null here until read() has set its locale.
     */
    Locale getLocale();
}
