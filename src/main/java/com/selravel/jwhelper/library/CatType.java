/*
 * Enumerates the publication categories. Each has an internal name, a string resource used to
 * recognize the category in printed titles, an optional name suffix and an annual flag. Both
 * lookups scan values() in declaration order, return the first hit, and throw LibraryException
 * when nothing matches.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.R;

import java.util.Locale;

import com.selravel.jwhelper.merged.ReportLocator;

public enum CatType {
// main categories
    WATCHTOWER("wt", R.string.wol_sublist_importstring_watchtower_main, null, true),
    AWAKE("g", R.string.wol_sublist_importstring_awake_main, "g", true),
    MWB("mwb", R.string.wol_maincategory_meetingsworkbook, "mwb", true),
    KM("km",R.string.wol_maincategory_kingdomministry , "km", true),

    /**
     * The two-argument constructor gives no suffix and sets isAnnualItem to false.
     */
    BOOKS("books", R.string.wol_maincategory_books),
    YEARBOOKS("yearbooks", R.string.wol_maincategory_yearbooks),
    INSIGHT("insight", R.string.wol_maincategory_insight),
    TRACTS("tracts", R.string.wol_maincategory_tracts),
    BROCHURES("brochures", R.string.wol_maincategory_brochures),
    BIBLES("bible", R.string.wol_maincategory_bibles);

    public final String appIntName;
    public final int wolPrintStringResId;
    public final boolean isAnnualItem;
    public final CatType$SimpleSuffix pubAppNameSuffix;

    CatType(String appIntName, int wolPrintStringResId) {
        this(appIntName, wolPrintStringResId, null, false);
    }

    CatType(String appIntName, int wolPrintStringResId, String subCatName, boolean isAnnualItem) {
        this.appIntName = appIntName;
        this.wolPrintStringResId = wolPrintStringResId;
        // A null subCatName leaves the suffix null; then pubNameSuffix() throws for WATCHTOWER and
        // for every category declared with two arguments.
        this.pubAppNameSuffix = subCatName != null ? new CatType$SimpleSuffix(subCatName) : null;
        this.isAnnualItem = isAnnualItem;
    }

    public final String pubNameSuffix() {
        if (pubAppNameSuffix == null) {
            throw new IllegalStateException(this + " has sub categories, subCat argument must be provided!");
        }
        return pubAppNameSuffix.pubNameSuffix();
    }


// statics
    public static CatType forAppIntName(String intName) throws LibraryException {
        for (CatType category : CatType.values()) {
            // The match is exact and case-sensitive; a null intName throws NullPointerException.
            if (intName.equals(category.appIntName)) {
                return category;
            }
        }
        throw new LibraryException("Not implemented yet " + intName);
    }

    public static CatType getForWolPrint(String wolPrintName, Locale locale, ReportLocator appContext) throws LibraryException {
        for (CatType category: CatType.values()) {
            // contains() is used, so the first category whose localized string appears anywhere in
            // wolPrintName wins. Declaration order therefore decides overlapping strings.
            if (wolPrintName.contains(appContext.getString(category.wolPrintStringResId, locale))) {
                return category;
            }
        }
        throw new LibraryException("Category not implemented yet " + wolPrintName);
    }
}
