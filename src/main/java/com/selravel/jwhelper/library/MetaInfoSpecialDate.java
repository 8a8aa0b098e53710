package com.selravel.jwhelper.library;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A MetaInfo object that derives the publication date of a magazine from the
 * stored date.
 */
public final class MetaInfoSpecialDate extends MetaInfoDate {
	/**
	 * Holds either a CatType or a CatWtSubType, and the checks below compare against both enums.
	 */
	public final Enum mBookType;
	public Date mRealDate;

	public MetaInfoSpecialDate(CatType pBookType) {
		mBookType = pBookType;
	}

	public MetaInfoSpecialDate(CatWtSubType pType) {
		mBookType = pType;
	}

	@Override
	public String getPrintableName() {
		Date date = mDate;
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// From 2008 on, an issue dated the 15th gets a suffix that depends on its subtype. All
		// other dates and types print the plain name.
		if (cal.get(Calendar.YEAR) >= 2008 && cal.get(Calendar.DAY_OF_MONTH) == 15) {
			if (mBookType == CatWtSubType.SIMPLIFIED) {
				return mPrintName + " (SFD)";
			} else if (mBookType == CatWtSubType.GENERAL) {
				return mPrintName + " (Study)";
			}
		}
		return mPrintName;
	}

	/**
	 * The month of the stored date is mapped to the publication month,
	 * depending on how many issues were published per year.
	 */
	@Override
	public Date getItemDate() {
		// Computed once and cached, so later changes to mDate are not reflected.
		if (mRealDate == null) {
			Calendar cal = new GregorianCalendar();
			cal.setTime(mDate);
			int year = cal.get(Calendar.YEAR);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int monthPerYear = 12;
			if (mBookType == CatWtSubType.GENERAL || mBookType == CatType.AWAKE) {
				// The 2018 test has to come first, because the 2016 test also matches those years.
				if (year >= 2018 && day == 1) {
					monthPerYear = 3;
				} else if (year >= 2016 && day == 1) {
					monthPerYear = 6;
				}
			}
			cal = new GregorianCalendar();
			cal.setTime(mDate);
			int month = cal.get(Calendar.MONTH);
			// The stored month index is multiplied by 12 / monthPerYear. For example, with 6
			// issues a year the step is 2, so index 3 (April) becomes 6 (July).
			month = 12 / monthPerYear * month;
			if (mBookType.equals(CatType.AWAKE)) {
				// Awake is shifted one month later. The default lenient calendar rolls index 12
				// over into January of the following year.
				month++;
			}
			cal.set(Calendar.MONTH, month);
			mRealDate = cal.getTime();
		}
		return mRealDate;
	}
}
