/*
 * Turns wol issue labels and category text into library values, using locale-specific strings from
 * a ReportLocator. createDate first tries an issue-number pattern on the label, then a month-day
 * date mask, then a month-only mask. toCat returns the first CatType whose localized print string
 * occurs in the given text.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.CatWtSubType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ReportLocator;
import org.xmlpull.v1.XmlPullParserException;

public final class WolToLibIdentDecoder {
    /**
     * Matches one to three letters, a dot, a space and digits, in any case; for example 'No. 3'
     * gives group 1 = '3'.
     */
    public static final Pattern PATTERN_ISSUE_NUMBER = Pattern.compile("^[a-z]{1,3}\\. (\\d+)$", Pattern.CASE_INSENSITIVE);

    public final ReportLocator localeRes;

    public WolToLibIdentDecoder(final ReportLocator localeRes) {
        this.localeRes = localeRes;
    }

    /**
     * Returns a calendar at midnight in the device's time zone, where the date is formatted and
     * read back, in the given year, with month and day taken from issueName. Throws
     * XmlPullParserException when neither date mask matches.
     */
    public final GregorianCalendar createDate(String issueName, int year, PubNameSuffix subType, Locale locale) throws XmlPullParserException {
        final ReportLocator localeRes = this.localeRes;
        final GregorianCalendar date = new GregorianCalendar();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.YEAR, year);
        Matcher simpleIssueNumberMatcher = PATTERN_ISSUE_NUMBER.matcher(issueName);
        if (simpleIssueNumberMatcher.matches()) {
            // plain issue number, month derived from the issue count per year
            var itemPerYear = CatType.getItemPerYear(year, subType);
            date.set(Calendar.DAY_OF_MONTH, 1);
            // Example: with 4 issues a year the offset is 3, so 'No. 2' gives (2-1)*3 = month 3,
            // which is April because Calendar.MONTH counts from 0. An itemPerYear of 0 throws
            // ArithmeticException here, and a month past 11 rolls into the next year on the
            // default lenient calendar.
            int offset = (12 / itemPerYear);
            int month = (Integer.parseInt(simpleIssueNumberMatcher.group(1))-1) * offset;
            date.set(Calendar.MONTH, month);
        } else {
            try {
                final String simpleDateFormatString = localeRes.getString(R.string.wol_issue_importstring_simpledateformat_month_day, locale);
                final SimpleDateFormat simpleFormat = new SimpleDateFormat(simpleDateFormatString, locale);
                final Date issueDate = simpleFormat.parse(issueName);
                // Only month and day are taken from the parsed Date; its year is dropped so the
                // year argument stands. Date.getMonth is also 0-based, like Calendar.MONTH.
                date.set(Calendar.MONTH, issueDate.getMonth());
                date.set(Calendar.DAY_OF_MONTH, issueDate.getDate());
            } catch (final ParseException e) {
                // Month-only fallback sets day 1. If it also fails, the message names this second
                // mask but carries the first parse error's text.
                final String simpleDateFormatString = localeRes.getString(R.string.wol_issue_importstring_simpledateformat_month, locale);
                try {
                    final SimpleDateFormat simpleFormatSecond = new SimpleDateFormat(simpleDateFormatString, locale);
                    final Date issueDate = simpleFormatSecond.parse(issueName);
                    date.set(Calendar.MONTH, issueDate.getMonth());
                    date.set(Calendar.DAY_OF_MONTH, 1);
                } catch (final ParseException e2) {
                    throw new XmlPullParserException("3. date parse failed: '" + issueName + "' mask:'" + simpleDateFormatString + "' " + e.getMessage());
                }
            }
        }

        if (subType == CatWtSubType.SIMPLIFIED || subType == CatWtSubType.STUDY) {
            // study and simplified issues ignore days, count them as mid-month
            date.set(Calendar.DAY_OF_MONTH, 15);
        }
        return date;
    }

    /**
     * Checks CatType values in declaration order and returns the first match, so the order decides
     * the result when one localized string contains another. Throws LibraryException when none
     * occurs in catString.
     */
    public final CatType toCat(String catString, Locale locale) throws LibraryException {
        CatType category = null;
        for (CatType cat : CatType.values()) {
            if (catString.contains(localeRes.getString(cat.wolPrintStringResId, locale))) {
                category = cat;
                break;
            }
        }
        if (category != null) {
            return category;
        }
        throw new LibraryException("Category not implemented yet " + catString);
    }
}
