package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.LocaleItem;

/**
 * Acts as library item key or identification
 */
public interface LibraryItemIdent extends LocaleItem {
}
