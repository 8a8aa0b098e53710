/*
 * Enumerates library categories, each with an internal app name, a string resource id, an optional
 * publication-key suffix wrapped in StaticBlKey, and an annual flag. forAppIntName resolves the
 * internal name, getCatForPubKeyPrefix resolves a publication key prefix, and getItemPerYear uses
 * that prefix lookup to pick an issue count.
 */
package com.selravel.jwhelper.library.ident;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.StaticBlKey;

import org.joda.time.LocalDate$ThrowHelper;

public enum CatType {

    // publication categories
    WATCHTOWER("wt", R.string.wol_sublist_importstring_watchtower_main, null, true),
    AWAKE("g", R.string.wol_sublist_importstring_awake_main, "g", true),
    MWB("mwb", R.string.wol_maincategory_meetingsworkbook, "mwb", true),
    KM("km", R.string.wol_maincategory_kingdomministry, "km", true),
    BOOKS("books", R.string.wol_maincategory_books),
    YEARBOOKS("yearbooks", R.string.wol_maincategory_yearbooks),
    INSIGHT("insight", R.string.wol_maincategory_insight),
    TRACTS("tracts", R.string.wol_maincategory_tracts),
    BROCHURES("brochures", R.string.wol_maincategory_brochures),

    BIBLES("bible", R.string.wol_maincategory_bibles);

    public interface PubNameSuffix {
        String pubNameSuffix();
    }

    public final String appIntName;
    public final int wolPrintStringResId;
    public final StaticBlKey pubAppNameSuffix;

    public final boolean isAnnualItem;

    /**
     * A null suffix key leaves pubAppNameSuffix null, which pubNameSuffix treats as a category
     * with subcategories.
     */
    CatType( String appIntName, final int wolPrintStringResId, final String pubNameSuffixKey, final boolean isAnnualItem) {
        this.appIntName = appIntName;
        this.wolPrintStringResId = wolPrintStringResId;
        this.pubAppNameSuffix = pubNameSuffixKey != null ? new StaticBlKey(pubNameSuffixKey) : null;
        this.isAnnualItem = isAnnualItem;
    }

    CatType(String appIntName, int wolPrintStringResId) {
        // Categories built here get no suffix and are not annual.
        this (appIntName, wolPrintStringResId, null, false);
    }

    /**
     * @return Suffix as used in key&name of publications, null for categories with sub categories
     */
    public String pubNameSuffix() {
        if (pubAppNameSuffix != null) {
            return pubAppNameSuffix.keyString;
        } else {
            // Reached by every constant built with a null suffix key, including each one from the
            // two-argument constructor; null is returned after the helper call.
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalStateConcat(this, " has sub categories, subCat argument must be provided!");
        }
        return null;
    }

    /**
     * @return How many issues per year a periodical item of this category has in the given year
     */
    public static int getItemPerYear(int periodYear, PubNameSuffix magazineCategory) {
        // PUBLIC is compared by identity and skips the prefix lookup; other suffixes go through
        // getCatForPubKeyPrefix. Example: PUBLIC in 2019 gives 3, in 2015 gives 12; STUDY maps to
        // WATCHTOWER, so it always gives 12.
        if (magazineCategory == CatWtSubType.PUBLIC || getCatForPubKeyPrefix(magazineCategory.pubNameSuffix()) == AWAKE) {
            if (periodYear >= 2022) {
                return 1;
            } else if (periodYear >= 2018) {
                return 3;
            } else if (periodYear >= 2016) {
                return 6;
            }
        }
        return 12;
    }

    /**
     * Linear scan over values(); a null name throws NullPointerException, an unknown one
     * LibraryException, and bible returns BIBLES.
     */
    public static CatType forAppIntName(String appIntName) throws LibraryException {
        for (CatType cat : values()) {
            if (appIntName.equals(cat.appIntName)) {
                return cat;
            }
        }
        throw new LibraryException("Not implemented yet "+appIntName);
    }

    public static CatType getCatForPubKeyPrefix(String pubKey) {
        // Watchtower keys are matched by literals because WATCHTOWER has no suffix; the rest
        // compare against their own suffix, so g gives AWAKE.
        if (pubKey.equals("w") || pubKey.equals("ws")) {
            return WATCHTOWER;
        } else if (pubKey.equals(AWAKE.pubNameSuffix())) {
            return AWAKE;
        } else if (pubKey.equals(MWB.pubNameSuffix())) {
            return MWB;
        } else if (pubKey.equals(KM.pubNameSuffix())) {
            return KM;
        }
        LocalDate$ThrowHelper.illegalState("Not implemented for "+pubKey);
        return null;

    }
}
