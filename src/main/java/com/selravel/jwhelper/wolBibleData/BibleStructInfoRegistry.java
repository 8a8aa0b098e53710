package com.selravel.jwhelper.wolBibleData;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.wol.urlcoder.BibleVerseByParagraphDecoder;

/**
 * Registers and unregisters users of bible structure info per bible key.
 */
public interface BibleStructInfoRegistry {
    /**
     * Registration accepts any object as the user and returns the handle for that bible key.
     */
    BibleStructHandle registerBibleStructInfo(@NonNull IdentFactoryBible$BibleIdKeyImpl bibleKey, @NonNull Object user);
    /**
     * Unregistration takes only a BibleVerseByParagraphDecoder as the user.
     */
    void unregisterBibleStructInfo(@NonNull IdentFactoryBible$BibleIdKeyImpl bibleKey, @NonNull BibleVerseByParagraphDecoder user);
}
