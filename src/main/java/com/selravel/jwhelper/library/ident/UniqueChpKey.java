package com.selravel.jwhelper.library.ident;

import java.util.Locale;

/**
 * Helper class to allow chapter idents to be used in maps. Equality and hashCode() are based on
 * the chapter key and locale only, not on the ident object itself.
 */
public final class UniqueChpKey {
    public final String chpKeyStr;
    public final Locale locale;
    public final ChpKeyIdent chpKey;
    public UniqueChpKey(final ChpKeyIdent chpKey){
        // Key and locale are copied once here; equals and hashCode use these copies.
        chpKeyStr = chpKey.getChapterKey();
        locale = chpKey.getLocale();
        this.chpKey = chpKey;
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UniqueChpKey)){
            return false;
        }
        final UniqueChpKey otherObj = (UniqueChpKey) obj;
        return chpKeyStr.equals(otherObj.chpKeyStr) && locale.equals(otherObj.locale);
    }
    @Override
    public int hashCode() {
        // Uses the key only, which agrees with equals. The same key in different locales shares a
        // hash but stays unequal.
        return chpKeyStr.hashCode();
    }
}
