/*
 * Parses numeric chapter keys that may carry a "#" fragment. The chapter number is the
 * book-chapter compare string. The first number of an "#h=a:b-c:d" fragment is the paragraph
 * compare string. cloneForChpOnly re-parses the key with the fragment removed.
 */
package com.selravel.jwhelper.library.blkey;

import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate$ThrowHelper;

public final class ChpBlKey implements BlKeySplitter  {
    /**
     * Group 1 holds at least five digits; group 2 holds the optional fragment starting at "#".
     */
    public static final Pattern PATTERN_CHAPTER_KEY = Pattern.compile("^(\\d{5,})(#.*)?$");

    public static final Pattern PATTERN_PAR_INFO = Pattern.compile("#h=(\\d+):(\\d+)-(\\d+):(\\d+)$");

    public final Matcher matcher;
    public final String parHash;
    public ChpBlKey(Matcher matcher) {
        this.matcher = matcher;
        // extract optional start value from format #h=vr:par-vr2:par2
        String parHashValue = "";
        String hash = matcher.group(2);
        if (hash != null) {
            Matcher parMatcher = PATTERN_PAR_INFO.matcher(hash);
            if (parMatcher.matches()) {
                // For "12345#h=7:2-9:4" the fragment matches and parHash becomes "7"; any other
                // fragment, such as "#p3", leaves it empty.
                parHashValue = parMatcher.group(1);
            }
        }
        parHash = parHashValue;
    }

    @Override
    public String getKeyString() {
        return matcher.group(0);
    }

    @Override
    public String getCmpBkChpString() {
        return matcher.group(1);
    }

    @Override
    public String getCmpParString() {
        return parHash;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        // remove optional fragment hash
        String chpKeyOrig = matcher.group(0);
        if (matcher.group(2) != null) {
            // Removes every occurrence of the fragment text, turning "12345#h=7:2-9:4" into
            // "12345".
            chpKeyOrig = chpKeyOrig.replace(matcher.group(2), "");
        }
        Matcher matcher = PATTERN_CHAPTER_KEY.matcher(chpKeyOrig);
        if (matcher.matches()) {
            return new ChpBlKey(matcher);
        }
        else {
            // Reached only if the stripped key fails PATTERN_CHAPTER_KEY; the helper gets a
            // message naming that key before null is returned.
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat("Problem with key ", chpKeyOrig));
            return null;
        }
    }
}
