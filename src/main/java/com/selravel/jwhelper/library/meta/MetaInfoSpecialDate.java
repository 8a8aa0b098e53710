package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatWtSubType;

import java.util.Calendar;

/**
 * Date meta tagged with a category or subtype enum that marks special editions in the name.
 */
public final class MetaInfoSpecialDate extends MetaInfoDate {
    public final Enum subType;

    public MetaInfoSpecialDate(CatType type) {
        subType = type;
    }

    public MetaInfoSpecialDate(CatWtSubType type) {
        subType = type;
    }

    /**
     * Marks the simplified and study editions
     * @return The printable meta info title
     */
    @Override
    public String getPrintableName() {
        // From 2008 on, an issue dated the 15th gets a subtype label. For example, SIMPLIFIED on
        // 15 March 2010 gives "name (SFD)". Without a date the plain name is returned.
        final Calendar issueDate = date;
        if (issueDate != null && issueDate.get(Calendar.YEAR) >= 2008 && issueDate.get(Calendar.DAY_OF_MONTH) == 15) {
            if (subType == CatWtSubType.SIMPLIFIED) {
                return mPrintName + " (SFD)";
            } else if (subType == CatWtSubType.STUDY) {
                return mPrintName + " (Study)";
            }
        }
        return mPrintName;
    }
}
