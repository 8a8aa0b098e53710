package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.search.SearchException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

/**
 * Search of the chapter a meeting of a week uses: the publications of the type (pubType) whose
 * date lies in the range of the week (createPubRange) are looked at, each possible one is asked for
 * its chapter of the week (onPossiblePub); the first chapter found is the result. mContext is the
 * library.
 */
public class BaseMenuWrapper {
    public final Object mContext;
    public final Serializable pubType;

    public BaseMenuWrapper(Object lib, Serializable pubType) {
        this.mContext = lib;
        this.pubType = pubType;
    }

    /**
     * The date range in which the publication for the week of the day was published: by default
     * (study articles) from the same day four months before to the end of the month before.
     */
    public CardView$1 createPubRange(GregorianCalendar day) {
        GregorianCalendar from = cloneCal(day);
        from.add(Calendar.MONTH, -4);
        GregorianCalendar to = cloneCal(day);
        to.add(Calendar.MONTH, -1);
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new CardView$1(from, to, (byte) CardView$1.DATE_RANGE, false);
    }

    /** The start of the meeting week of the day (by default the Monday of the midweek meeting). */
    public GregorianCalendar getExpectedStartOfWeek(GregorianCalendar day) {
        // Monday-first weeks; a Saturday or a Sunday after the Monday moves to the next week
        day.setFirstDayOfWeek(Calendar.MONDAY);
        GregorianCalendar monday = cloneCal(day);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int currentDay = day.get(Calendar.DAY_OF_WEEK);
        if (currentDay == Calendar.SATURDAY || (currentDay == Calendar.SUNDAY && monday.before(day))) {
            monday.add(Calendar.DAY_OF_MONTH, 7);
        }
        return monday;
    }

    /**
     * The chapter of a possible publication for the week: by default the chapter whose title
     * names the week's date.
     */
    public CompletableFuture onPossiblePub(PublicationIdentKey pubKey, Calendar week, LibraryInfoCacheImpl lib) {
        return CompletableFuture.completedFuture(searchForChpPrint(pubKey, createRegex(week, pubKey.getLocale())));
    }

    /**
     * Completes callback with the chapter of the week of day in the locale, with null if there is
     * none, or exceptionally if the library cannot be searched.
     */
    public void runSearch(GregorianCalendar day, Locale locale, CompletableFuture callback) {
        LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) mContext;
        MenuHostHelper searcher = new MenuHostHelper(lib);
        ArrayList pubLookups = new ArrayList();
        // reports each publication in the range to onPossiblePub and keeps the lookups
        MetadataRepo weekSearch = new MetadataRepo(this, getExpectedStartOfWeek(day), pubLookups, callback, (byte) 29);
        searcher.mProviderToLifecycleContainers = weekSearch;
        try {
            searcher.search(createPubRange(day), ConfigUtils.createBookIdent((PubType) pubType, locale));
        } catch (SearchException e) {
            callback.completeExceptionally(e);
            return;
        }
        CompletableFuture.allOf((CompletableFuture[]) pubLookups.toArray(new CompletableFuture[0]))
                .handle((result, ex) -> callback.complete(null));
    }

    /**
     * The first chapter of the publication whose lowercased title matches the pattern, null if
     * there is none or no chapter list.
     */
    public ChpKeyIdent searchForChpPrint(PublicationIdentKey pubKey, Pattern pattern) {
        LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) mContext;
        MetaListConsumer consumer = new PubDeleteTask$2$NoOpMetaListConsumer((byte) 2);
        MetaInfoList chapters = lib.mMetaListRegistry.registerConsumer(pubKey, consumer).getMetaList(true);
        lib.unregisterMetaList(pubKey, consumer);
        if (chapters == null) {
            return null;
        }
        for (int i = 0; i < chapters.size(); i++) {
            MetaInfo meta = chapters.valueAt(i);
            String print = meta != null ? meta.getPrintableName() : null;
            if (print != null && pattern.matcher(print.toLowerCase()).matches()) {
                return (ChpKeyIdent) chapters.keyAt(i);
            }
        }
        return null;
    }

    /** A copy of the date down to the minute, with the same time zone and first day of week. */
    public static GregorianCalendar cloneCal(GregorianCalendar from) {
        GregorianCalendar ret = new GregorianCalendar(from.getTimeZone());
        ret.setFirstDayOfWeek(from.getFirstDayOfWeek());
        ret.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
                from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
        ret.getTime();
        return ret;
    }

    /** The pattern a chapter title naming the day matches (lowercase, whole title). */
    public static Pattern createRegex(Calendar day, Locale locale) {
        Date date = day.getTime();
        String dayStr = new SimpleDateFormat("d", locale).format(date);
        String month = new SimpleDateFormat("MMMM", locale).format(date).toLowerCase(locale);
        String regex;
        if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            // ranges too: "1.-7. februar"
            regex = ".*(?:\\b" + dayStr + "\\b[\\.][\\ ]?((bis\\ \\b|\\–)\\d{1,2}\\b.)?\\ ?" + month + ").*";
        } else if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            regex = ".*\\b" + month + "\\b\\ " + dayStr + "\\b.*";
        } else {
            // day and month in either order: '1-7 februari', 'februari 2'
            regex = ".*(?:\\b" + dayStr + "\\b[\\,\\-\\ \\.](.{0,4})" + month + "|" + month + "(.{0,4})\\b" + dayStr + "\\b[\\,\\-\\ \\.]*).*";
        }
        return Pattern.compile(regex);
    }
}
