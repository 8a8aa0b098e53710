/*
 * Finds the weekend study article for a date in a study publication. getExpectedStartOfWeek maps a
 * date to the Monday of its week, shifted a week later for Sundays when weekendDay is 7.
 * onPossiblePub finds the table-of-contents chapter by its localized title, then requests that
 * chapter's text and its book link list. The text goes to a step built with the date pattern, and
 * that step's result is combined with the link list in a resolver step. A last handler receives
 * the outcome or the failure.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.merged.BaseMenuWrapper;

import com.selravel.jwhelper.MainActivityViewModel$ExceptionLogger;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.container.LegacyDecodeHelperConsumer;
import com.selravel.jwhelper.search.index.IndexTaskManager$2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ReportLocator;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public final class WeekendItemSearch extends BaseMenuWrapper {
    public final ReportLocator locRes;
    /**
     * Only the value 7 changes behaviour in the code shown: Sunday dates then belong to the
     * following week.
     */
    public final int weekendDay;

    public WeekendItemSearch(LibraryInfoCacheImpl lib, int weekendDay, ReportLocator locRes) {
        super(lib, PubType.PUB_TYPE_WT_STUDY);
        this.weekendDay = weekendDay;
        this.locRes = locRes;
    }

    @Override
    public final GregorianCalendar getExpectedStartOfWeek(GregorianCalendar gregorianCalendar) {
        // The Monday of the date's ISO week. Joda months are one-based, hence -1 below.
        LocalDate dateTime = LocalDate.fromCalendarFields(gregorianCalendar).withDayOfWeek(DateTimeConstants.MONDAY);
        GregorianCalendar weekStart = new GregorianCalendar(dateTime.year().get(), dateTime.monthOfYear().get() - 1, dateTime.dayOfMonth().get());

        // With weekendDay 7, a Sunday first maps back to the Monday six days earlier; adding 7
        // moves it to the very next day, which is the Monday of the following week.
        if (weekendDay == 7 && gregorianCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekStart.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weekStart;
    }

    @Override
    public final CompletableFuture onPossiblePub(PublicationIdentKey pubKey, Calendar calendar, LibraryInfoCacheImpl libraryCache) {

        Locale locale = pubKey.getLocale();
        // The date pattern is built for the given date in the publication's locale.
        Pattern datePattern = BaseMenuWrapper.createRegex(calendar, locale);
        // Matches text that starts with the localized table-of-contents label in lower case.
        Pattern pattern = Pattern.compile("^" + this.locRes.getString(R.string.wol_label_toc, locale).toLowerCase() + ".*");

        // When no table-of-contents chapter exists, the method returns an already completed future
        // holding null.
        ChpKeyIdent tocChapter = searchForChpPrint(pubKey, pattern);
        if (tocChapter == null) {
            return CompletableFuture.completedFuture(null);
        }
        // Each consumer registered here is also passed to the step that uses its content.
        LibraryInfoCacheImpl$NoOpChpTxtConsumer chpTxtConsumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte) 2);
        ChpPrimeContentHandle chpTxtHandle = libraryCache.registerChpTxtConsumer(tocChapter, chpTxtConsumer);
        LegacyDecodeHelperConsumer blConsumer = new LegacyDecodeHelperConsumer((byte) 1);
        FileContentRegistry$FileContentHandle blHandle = libraryCache.registerBlConsumer(tocChapter, blConsumer);

        // Because exceptionally comes before thenCombine, a failure in the text step is logged and
        // replaced by the logger's return value, and the combine still runs. If the link list
        // fails to load, the combiner is skipped and the failure goes straight to handle.
        return chpTxtHandle.requestChpTxt()
                .thenApply(new WeekendItemSearch$TocDateParFinder(this, libraryCache, tocChapter, chpTxtConsumer, datePattern))
                .exceptionally(new MainActivityViewModel$ExceptionLogger((byte) 3))
                .thenCombine(blHandle.getFile().requestContent("blLst").thenApply(new IndexTaskManager$2((byte) 3)), new WeekendItemSearch$StudyArticleLinkResolver(this, libraryCache, tocChapter, blConsumer, pubKey))
                .handle(new WeekendItemSearch$SearchFailureHandler());
    }
}
