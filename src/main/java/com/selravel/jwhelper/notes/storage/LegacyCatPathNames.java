/*
 * Pairs each CatType with one fixed English and one German string, one enum constant per category,
 * exposed through public final fields that callers read directly.
 */
package com.selravel.jwhelper.notes.storage;

import com.selravel.jwhelper.library.ident.CatType;

public enum LegacyCatPathNames {
    AWAKE(CatType.AWAKE, "Awake", "Erwachet"),
    WT(CatType.WATCHTOWER, "TheWatchtower", "DerWachtturm"),
    BOOKS(CatType.BOOKS, "Books", "Bücher"),
    INSIGHT(CatType.INSIGHT, "Insight", "Einsichten"),
    BROCHURES(CatType.BROCHURES, "Brochures", "Broschüren"),
    TRACTS(CatType.TRACTS, "Tracts", "Traktate"),
    /**
     * For KM, MWB and BIBLE the English and German strings are identical, so choosing either
     * language gives the same text.
     */
    KM(CatType.KM, "km", "km"),
    MWB(CatType.MWB, "mwb", "mwb"),
    BIBLE(CatType.BIBLES, "bible", "bible"),
    YEARBOOK(CatType.YEARBOOKS, "Yearbooks", "Jahrbücher")
    ;

    public final CatType cat;
    public final String en;
    public final String de;

    LegacyCatPathNames(final CatType cat, final String en, final String de) {
        this.cat = cat;
        this.en = en;
        this.de = de;
    }
}
