package com.selravel.jwhelper.library.ident;

public abstract class ChpIdentOfBible implements ChpKeyIdent {
    /**
     * Key of the bible translation
     */
    public String bibleIdentKey;
    /**
     * Written as two digits into chapter keys, so it must stay 0-99.
     */
    public int bookIdx;
}
