/*
 * Maps a chapter ident to its counterpart in a paired edition and back, returning null when no
 * mapping is known. Bible idents are matched by bible key pattern and rebuilt from book and
 * chapter. Other idents have their key rewritten by rules chosen from the parent publication type:
 * a two-character prefix is added or removed for the two study types, or fixed numeric ranges and
 * pairs apply otherwise. The new key is paired with this converter's locale.
 */
package com.selravel.jwhelper.content;

import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.PubType;

import java.util.Locale;

/**
 * Converts chp ident to simplified id, or converts back to complete id
 *
 */

public final class SimplifiedChpIdentConverter implements AlternativeChpIdent {
    public final Locale locale;

    public SimplifiedChpIdentConverter(Locale locale) {
        this.locale = locale;
    }

    @Override
    public ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent chpIdent) {
        ChpIdentByKeyWithParent retIdent = null;

        if(chpIdent instanceof BibleChapterIdent) { // bible
            BibleChapterIdent ident = (BibleChapterIdent)chpIdent;

            String mBibleIdent = null;
            // Keys matching neither pattern have no counterpart, so the method returns null.
            if(ident.mBibleIdentKey.matches("nwt.*?-X-20[1-3][0-9]")) {
                mBibleIdent = "Rbi8-X-1986";
            } else if(ident.mBibleIdentKey.matches("nwt.*?-TG-20[1-3][0-9]")) {
                mBibleIdent = "bi12-TG-2000";
            }   // else ... no simplified version

            if(mBibleIdent != null) {
                // The verse range is not carried over; only book index and chapter go into the new
                // ident.
                retIdent = IdentFactoryBible.createChapterIdent(ident.mBookIndex, ident.chapter, mBibleIdent);
            }
        } else { // normal (non bible) chp ident
            // Without a parent ident the type is unknown, which falls through to the generic
            // numeric rules.
            PubType parentPublication;
            if(chpIdent instanceof ChpIdentByKeyWithParent) {
                ChpIdentByKeyWithParent parentIdent = (ChpIdentByKeyWithParent) chpIdent;
                parentPublication = PubType.getPublicationType(parentIdent.getParentIdent());
            } else {
                parentPublication = PubType.PUB_TYPE_UNKNOWN;
            }
            String key = chpIdent.getChapterKey();

            String replacementKey = null;
            if(parentPublication == PubType.PUB_TYPE_WT_STUDY) {
                // The first four characters must parse as a year from 2011 to 2018; e.g. key
                // "20150120" gives 2015, so the result is "4020150120".
                final String dateKey = key.substring(0, 4);
                try {
                    int year = Integer.parseInt(dateKey);
                    if(year >= 2011 && year <= 2018) { // years with a simplified version
                        replacementKey = "40" + key;
                    }
                } catch (NumberFormatException e) {
                    // no numeric year, no conversion
                }
            }
            else if(parentPublication == PubType.PUB_TYPE_WT_STUDY_SIMPLIFIED) {
                // Reverse of the study rule: characters 2 to 5 hold the year and the first two
                // characters are dropped, so "4020150120" becomes "20150120".
                final String dateKey = key.substring(2, 6);
                try {
                    int year = Integer.parseInt(dateKey);
                    if(year >= 2011 && year <= 2018) { // years with a simplified version
                        replacementKey = key.substring(2);
                    }
                } catch (NumberFormatException e) {
                    // no numeric year, no conversion
                }
            } else { // generic (individual pubs which have a simplified version)
                try {
                    // Non-numeric keys, or keys too large for an int, throw here and leave no
                    // replacement.
                    int chapterKey = Integer.parseInt(key);

                    // These two ranges map onto each other 10010 apart: 1102015145 minus 10010 is
                    // 1102005135, and adding 10010 takes it back.
                    if ((chapterKey >= 1102015140 && chapterKey <= 1102015159)) {
                        replacementKey = "" + (chapterKey - 10010);
                    } else if ((chapterKey >= 1102005130 && chapterKey <= 1102005149)) {
                            replacementKey = "" + (chapterKey + 10010);
                    } else {
                        // Offsets 165, 167 and 169 above either base pair up 10000 apart, so
                        // 1102005167 maps to 1102015167 and back.
                        int unmodChapterKey = chapterKey - 1102005000;

                        if (unmodChapterKey == 165 || unmodChapterKey == 167 || unmodChapterKey == 169) {
                            replacementKey = "" + (chapterKey + 10000);
                        } else {
                            unmodChapterKey = chapterKey - 1102015000;
                            if (unmodChapterKey == 165 || unmodChapterKey == 167 || unmodChapterKey == 169) {
                                replacementKey = "" + (chapterKey - 10000);
                            } else if (chapterKey == 1102017586) {
                                replacementKey = "1102008271";
                            } else if (chapterKey == 1102017576) {
                                replacementKey = "1102008270";
                            } else if (chapterKey >= 1102008060 && chapterKey <= 1102008075) {
                                replacementKey = "" + (chapterKey + 9500);
                            } else if (chapterKey >= 1102017560 && chapterKey <= 1102017575) {
                                replacementKey = "" + (chapterKey - 9500);
                            } else if (chapterKey >= 1102017575 && chapterKey <= 1102017589) {
                                replacementKey = "" + (chapterKey - 14);
                            } else if (chapterKey == 1102008271) {
                                replacementKey = "1102017586";
                            } else if (chapterKey == 1102008270) {
                                replacementKey = "1102017576";
                            } // else no conversion available
                        }
                    }
                } catch (NumberFormatException e) {
                    // non numeric key, no conversion
                }
            }

            // Only a found key yields an ident; it gets this converter's locale, not the input's.
            if(replacementKey != null) {
                retIdent = new IdentFactory$ChpIdentImpl(replacementKey, locale);
            }
        }
        return retIdent;
    }
}
