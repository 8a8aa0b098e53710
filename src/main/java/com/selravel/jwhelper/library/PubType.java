/*
 * Lists the kinds of publication. Each kind carries a settings number and a flag telling whether
 * it is a periodical. getPublicationType works out the kind from a publication key, first by its
 * class and then by the shape of its internal name.
 */
package com.selravel.jwhelper.library;

public enum PubType {
    PUB_TYPE_BIBLE(5, false),
    PUB_TYPE_BIBLE_NWT1984(6, false),
    PUB_TYPE_BIBLE_NWT2013(7, false),
    PUB_TYPE_BIBLE_NWT2017STUDY(8, false),
    PUB_TYPE_BIBLE_INTERLINEAR(9, false),
    PUB_TYPE_BIBLE_BYINGTON(10, false),
    PUB_TYPE_WT_PUBLIC(2, true),
    PUB_TYPE_WT_STUDY(1, true),
    PUB_TYPE_WT_STUDY_SIMPLIFIED(3, true),
    PUB_TYPE_INDEX(4, false),
    PUB_TYPE_G(11, true),
    PUB_TYPE_MWB(12, true),
    PUB_TYPE_TRACTS(14, false),
    PUB_TYPE_BOOKS(13, false),
    PUB_TYPE_UNKNOWN(-1, false);

    /**
     * True for the watchtower kinds, PUB_TYPE_G and PUB_TYPE_MWB.
     */
    public final boolean isPeriodic;
    /**
     * This is not the ordinal: PUB_TYPE_WT_STUDY has 1 although it is declared eighth, and
     * PUB_TYPE_UNKNOWN has -1.
     */
    public final int settingsValue;

    PubType(int i, boolean isPeriodic) {
        this.isPeriodic = isPeriodic;
        this.settingsValue = i;
    }

    /**
     * A null key gives unknown and a Bible ident gives PUB_TYPE_BIBLE. "ws" plus digits gives the
     * simplified study type. One lowercase letter plus digits gives a watchtower type when the
     * name starts with "w" and ends "15" or "01", or G when it starts with "g", and any other such
     * name throws. Traced: "w12" throws, "mwb123" gives MWB, and "ws" gives unknown.
     */
    public static PubType getPublicationType(LibraryRootItemIdent mPubKey) {
        PubType pubType2 = PUB_TYPE_UNKNOWN;
        if (mPubKey == null) {
            return pubType2;
        }
        if (mPubKey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            return PUB_TYPE_BIBLE;
        }
        String pubIntName = mPubKey.getIntName();
        if (!pubIntName.startsWith("ws") || !pubIntName.substring(2).matches("[0-9]+")) {
            if (pubIntName.substring(0, 1).matches("[a-z]+") && pubIntName.substring(1).matches("[0-9]+")) {
                if (pubIntName.startsWith("w")) {
                    if (pubIntName.endsWith("15")) {
                        return PUB_TYPE_WT_STUDY;
                    }
                    if (pubIntName.endsWith("01")) {
                        return PUB_TYPE_WT_PUBLIC;
                    }
                } else if (pubIntName.startsWith("g")) {
                    return PUB_TYPE_G;
                }
                throw new IllegalStateException("Publication type detect wt, pubIntName invalid ".concat(pubIntName));
            }
            return (pubIntName.startsWith("mwb") && pubIntName.substring(3).matches("[0-9]+")) ? PUB_TYPE_MWB : pubType2;
        }
        return PUB_TYPE_WT_STUDY_SIMPLIFIED;
    }
}
