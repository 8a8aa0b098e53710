/*
 * Lists publication types, each with a stored settings number and a flag for periodic issues, and
 * maps a root ident to one type by class or by the pattern of its internal name.
 */
package com.selravel.jwhelper.library.ident;

import com.selravel.jwhelper.Debug;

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

    public final boolean isPeriodic;
    /**
     * This number differs from ordinal(): PUB_TYPE_WT_STUDY is 1 though declared seventh.
     */
    public final int settingsValue;

    PubType(int settingsBase, boolean isPeriodic) {
        this.isPeriodic = isPeriodic;
        this.settingsValue = settingsBase;
    }

    public static PubType getPublicationType(LibraryRootItemIdent pubKey) {
        if (pubKey == null) {
            return PUB_TYPE_UNKNOWN;
        }
        // Bible publication keys are recognised by class before the name is read.
        if (pubKey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            return PUB_TYPE_BIBLE;
        }
        final String pubIntName = pubKey.getIntName();
        // This check runs first because the next rule accepts only one letter: "ws123" fails it,
        // since "s123" is not all digits, and would end as unknown.
        if (pubIntName.startsWith("ws") && pubIntName.substring(2).matches("[0-9]+")) { // "ws" followed by digits
            return PUB_TYPE_WT_STUDY_SIMPLIFIED;
        }
        // Exactly one lowercase letter followed only by digits: "w15" gives WT_STUDY and "g20"
        // gives G, while "w12" and "k5" are logged and return UNKNOWN.
        if (pubIntName.substring(0, 1).matches("[a-z]+") && pubIntName.substring(1).matches("[0-9]+")) {
            if (pubIntName.startsWith("w")) {
                if (pubIntName.endsWith("15")) { // ending 15 is study edition, ending 01 is public edition
                    return PUB_TYPE_WT_STUDY;
                }
                else if (pubIntName.endsWith("01")) {
                    return PUB_TYPE_WT_PUBLIC;
                }
            }
            else if (pubIntName.startsWith("g")) {
                return PUB_TYPE_G;
            }
            // Other letters, or w with another ending, are of unknown type.
            Debug.printError("Publication type detect wt, pubIntName invalid " + pubIntName);
            return PUB_TYPE_UNKNOWN;
        }
        else if (pubIntName.startsWith("mwb") && pubIntName.substring(3).matches("[0-9]+")) {
            return PUB_TYPE_MWB;
        }
        else {
            return PUB_TYPE_UNKNOWN;
        }
    }
}
