/*
 * Declares one lookup that registers a bible key with a MenuHostHelper and returns the
 * BibleStructHandleImpl for that key.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;

public interface BibleStructInfoRegistry {
    BibleStructHandleImpl registerBibleStructInfo(IdentFactoryBible$BibleIdKeyImpl bibleKey, MenuHostHelper menuHelper);
}
