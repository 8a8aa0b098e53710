package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.CatType;

// old path catnames, must not change ever!
public enum LegacyCatPathNames {
    // DO NOT RENAME ANY OF THOSE!!! KEEP ENG / DE NAMES UNCHANGED AS SUB-DIR NAMES FOR LEGACY NOTE IMPORT
    AWAKE(CatType.AWAKE, "Awake", "Erwachet"),
    WT(CatType.WATCHTOWER, "TheWatchtower", "DerWachtturm"),
    BOOKS(CatType.BOOKS, "Books", "Bücher"),
    INSIGHT(CatType.INSIGHT, "Insight", "Einsichten"),
    BROCHURES(CatType.BROCHURES, "Brochures", "Broschüren"),
    TRACTS(CatType.TRACTS, "Tracts", "Traktate"),
    KM(CatType.KM, "km", "km"),
    MWB(CatType.MWB, "mwb", "mwb"),
    BIBLE(CatType.BIBLES, "bible", "bible"),
    YEARBOOK(CatType.YEARBOOKS, "Yearbooks", "Jahrbücher"),
    ;

    public final CatType cat;
    public final String en;
    public final String de;

    /**
     * en is picked for Locale.ENGLISH and de for Locale.GERMAN when locating legacy note folders.
     * Both are matched against existing directory names, so changing one leaves those notes
     * unfound.
     */
    LegacyCatPathNames(CatType cat, String pathEn, String pathDeEn) {
        this.cat = cat;
        en = pathEn;
        de = pathDeEn;
    }
}
