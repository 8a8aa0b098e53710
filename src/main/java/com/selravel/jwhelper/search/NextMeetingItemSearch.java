/*
 * Keeps the configured midweek and weekend days (Calendar DAY_OF_WEEK values) and the library for
 * the meeting search, with static helpers used by MeetingItemLoader. The helpers find a chapter by
 * a regex on its printable name, move a date to its meeting week's Monday, build a date regex per
 * language and copy calendars down to the minute.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.merged.FontRequest;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$ChapterMetaInfoList;
import com.selravel.jwhelper.library.MetaInfoList;
import com.selravel.jwhelper.library.PubDeleteTask$1;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.library.SimpleMetaInfoList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

public final class NextMeetingItemSearch {
    public final int mWeedEndDay;
    public final int mMidWeekDay;
    public final LibraryInfoCache lib;

    public NextMeetingItemSearch(int weekWorkDay, int weekEndDay, LibraryInfoCache lib) {
        this.mMidWeekDay = weekWorkDay;
        this.mWeedEndDay = weekEndDay;
        this.lib = lib;
    }

    /**
     * Registers a temporary consumer only to fetch the meta list, then unregisters it. Returns the
     * first chapter whose lowercased printable name matches regex, or null when nothing matches or
     * there is no list.
     */
    public static ChpKeyIdent findChapter(PublicationIdentKey pubIdent, String regex, LibraryInfoCache cache) {
        PubDeleteTask$1 metaConsumer = new PubDeleteTask$1(2);
        FontRequest metaListRegistry = cache.mMetaListRegistry;
        MetaInfoList metaList = metaListRegistry.registerConsumer(pubIdent, metaConsumer).getMetaList(true);
        metaListRegistry.unregisterConsumer(pubIdent, metaConsumer);
        SimpleMetaInfoList chapterList = (LibraryInfoCache$ChapterMetaInfoList) metaList;
        if (chapterList != null) {
            for (int i = 0; i < chapterList.size(); i++) {
                ChpKeyIdent chpIdent = (ChpKeyIdent) chapterList.keyAt(i);
                String printableName = chapterList.valueAt_2(i).getPrintableName();
                if (printableName != null && printableName.toLowerCase().matches(regex)) {
                    Objects.toString(chpIdent);
                    return chpIdent;
                }
            }
        }
        return null;
    }

    /**
     * Changes the first day of the passed calendar to Monday as a side effect. Monday to Friday
     * give that week's Monday. On Saturday, and on Sunday, whose week starts six days earlier, a
     * week is added, so the result is the next Monday.
     */
    public static GregorianCalendar getMidWeekStart(GregorianCalendar day) {
        day.setFirstDayOfWeek(2);

        GregorianCalendar monday = cloneCal(day);
        monday.set(7, 2);
        int currentDay = day.get(7);
        if (currentDay == 7 || (currentDay == 1 && monday.before(day))) {
            monday.add(5, 7);
        }
        return monday;
    }

    /**
     * The day comes from "d", so it has no leading zero, and the month name is lowercased. English
     * matches the month followed by the day as whole words. German matches the day, a dot, an
     * optional "bis N" or "–N" range end, then the month. Other languages allow either order with
     * up to four characters between.
     */
    public static String createRegex(GregorianCalendar reference, Locale locale) {
        SimpleDateFormat dayFormatter = new SimpleDateFormat("d", locale);

        Date dateReference = reference.getTime();
        String day = dayFormatter.format(dateReference);

        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM", locale);
        String month = monthFormatter.format(dateReference).toLowerCase(locale);
        if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            // We need to respect ranges, too: "1.-7. Februar"
            return ".*(?:\\b" + day + "\\b[\\.][\\ ]?((bis\\ \\b|\\–)\\d{1,2}\\b.)?\\ ?" + month + ").*";
        } else if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return ".*\\b" + month + "\\b\\ " + day + "\\b.*";
        } else {
            // Day and month in either order, separated by ',', '-', ' ' or '.' (ranges):
            // '1-7 February', '1-7. February', '1. Februar', 'Febrero 1', 'Février 1', '2-8 Februari', 'Februari 2'
            return ".*(?:\\b" + day + "\\b[\\,\\-\\ \\.](.{0,4})" + month + "|" + month + "(.{0,4})\\b" + day + "\\b[\\,\\-\\ \\.]*).*";
        }
    }

    /**
     * The copy keeps the zone, the first day of the week and the fields from year to minute;
     * seconds and milliseconds stay at those of the moment of the call. getTime() makes the
     * calendar compute its time from the fields before callers change single fields.
     */
    public static GregorianCalendar cloneCal(GregorianCalendar from) {
        GregorianCalendar ret = new GregorianCalendar(from.getTimeZone());
        ret.setFirstDayOfWeek(from.getFirstDayOfWeek());
        ret.set(from.get(1), from.get(2), from.get(5), from.get(11), from.get(12));
        ret.getTime();
        return ret;
    }
}
