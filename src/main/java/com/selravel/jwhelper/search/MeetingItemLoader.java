/*
 * Runs one of two background jobs, picked by the constructor through classId, and the fields hold
 * different types in each mode, so every cast depends on classId. Mode 0 takes today's weekday and
 * the configured meeting days and chooses between the midweek workbook and the study-article
 * issues. It builds a date regex for the right week, searches that publication over a date range
 * and stores the first matching entry, or null, in mNextChp. Mode 1 asks the factory held in
 * mNextChp for a Bible by key and stores it in mSearcher. onFinished then pushes that Bible and a
 * derived action to the settings view model.
 */
package com.selravel.jwhelper.search;

import androidx.appcompat.app.ActionBar;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.highlight.HlInfoRegistry$1;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$3;
import com.selravel.jwhelper.library.PubType;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel$OwnerRef;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel$BibleAction;
import com.selravel.jwhelper.wol.WolException;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ReportLocator;
import org.joda.time.LocalDate;

public final class MeetingItemLoader extends DetailedTask {
    /**
     * Held weakly, so get() returns null once the owner has been collected; onFinished checks for
     * that before publishing anything.
     */
    public final WeakReference mCallback;
    /**
     * A Locale in mode 0 and the Bible key String in mode 1.
     */
    public final Serializable mLocale;
    /**
     * The NextMeetingItemSearch in mode 0; in mode 1 it starts null and receives the StorageBible
     * loaded by runTask.
     */
    public Object mSearcher;
    /**
     * 0 for the meeting search and 1 for the Bible load, fixed by the constructor that was used.
     */
    public final int classId;
    /**
     * Mode 0 writes its search hit here, or null; mode 1 keeps the MenuHostHelper factory here
     * from its constructor.
     */
    public Object mNextChp;

    @Override
    public int getPriority() {
        // Mode 0 reports priority 4, while mode 1 keeps the base class priority.
        switch (this.classId) {
            case 0: {
                return 4;
            }
        }
        return super.getPriority();
    }

    @Override
    public void onFinished() {
        // Only mode 1 does work here; mode 0 finishes through the listener added in its
        // constructor.
        switch (this.classId) {
            case 1: {
                BibleSettingsViewModel viewModel = (BibleSettingsViewModel)this.mCallback.get();
                if (viewModel != null) {
                    MutableLiveData<BibleSettingsViewModel$BibleAction> pendingActionLiveData = viewModel.pendingActionLiveData;
                    // Published even when null, so observers also see a failed load.
                    viewModel.bibleInfoLiveData.setValue((StorageBible)this.mSearcher);
                    StorageBible bible = (StorageBible)this.mSearcher;
                    if (bible != null) {
                        bible.getBibleString();
                        new File(bible.getTranslationDir(), "local_default").exists();
                    }
                    StorageBible loadedBible = (StorageBible)this.mSearcher;
                    // The action follows from the Bible: loaded with no local_default file in its
                    // translation directory gives DELETE, loaded with that file gives null, and
                    // null or not loaded gives NOT_DOWNLOADED.
                    if (loadedBible != null && loadedBible.isBibleLoaded()) {
                        boolean hasLocalDefault = new File(loadedBible.getTranslationDir(), "local_default").exists();
                        if (!hasLocalDefault) {
                            pendingActionLiveData.setValue(BibleSettingsViewModel$BibleAction.DELETE);
                        } else {
                            pendingActionLiveData.setValue(null);
                        }
                    } else {
                        pendingActionLiveData.setValue(BibleSettingsViewModel$BibleAction.NOT_DOWNLOADED);
                    }
                    // The loading flag is cleared only after the Bible and the action have been
                    // set.
                    viewModel.isLoadingLiveData.setValue(false);
                }
                return;
            }
        }
    }

    @Override
    public final CompletableFuture runTask(BackgroundRunnable loadData) throws WolException {
        switch (this.classId) {
            case 0: {
                boolean useNextWeek = false;
                // Field 7 is DAY_OF_WEEK, with Sunday 1 through Saturday 7, as in the configured
                // meeting days.
                GregorianCalendar curDate = new GregorianCalendar((Locale)this.mLocale);
                int weekday = curDate.get(7);
                int mMidWeekDay = ((NextMeetingItemSearch)this.mSearcher).mMidWeekDay;
                int mWeedEndDay = ((NextMeetingItemSearch)this.mSearcher).mWeedEndDay;
                // Up to the midweek meeting the workbook is searched, afterwards the study article
                if (mWeedEndDay == 7 && weekday <= mMidWeekDay) {
                    useNextWeek = true;
                } else if (mWeedEndDay == 1 && weekday > mWeedEndDay && weekday <= mMidWeekDay) {
                    useNextWeek = true;
                }
                if (useNextWeek) {
                    LibraryInfoCache mLib = ((NextMeetingItemSearch)this.mSearcher).lib;
                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    dayFormat.format(curDate.getTime());
                    // 2 is MONDAY, so the week arithmetic below treats Monday as the start of the
                    // week.
                    curDate.setFirstDayOfWeek(2);
                    // Gives this week's Monday, or the following Monday on Saturday or Sunday;
                    // hour 11 and minute 12 are then zeroed.
                    GregorianCalendar nextWeekStart = NextMeetingItemSearch.getMidWeekStart(curDate);
                    nextWeekStart.set(11, 0);
                    nextWeekStart.set(12, 0);
                    // Copied before the start is moved, so the end stays in the Monday's month.
                    Calendar searchEnd = NextMeetingItemSearch.cloneCal(nextWeekStart);
                    nextWeekStart.set(7, 2);
                    // The range runs from day 1 two months before the Monday's month to 23:00 on
                    // the last day of that month, so a Monday in month M searches from M−2 to the
                    // end of M.
                    nextWeekStart.add(2, -2);
                    nextWeekStart.set(5, 1);
                    searchEnd.set(5, searchEnd.getActualMaximum(5));
                    searchEnd.set(11, 23);
                    DateRange searchRange = new DateRange(nextWeekStart, searchEnd, 0, false);
                    GregorianCalendar midWeekStart = NextMeetingItemSearch.getMidWeekStart(curDate);
                    searchRange.toString();
                    dayFormat.format(midWeekStart.getTime());
                    dayFormat.format(curDate.getTime());
                    // The regex is built from that week's Monday, so it matches the workbook
                    // heading that names the Monday's day and month.
                    String regex = NextMeetingItemSearch.createRegex(midWeekStart, (Locale)this.mLocale);
                    ArrayList<ChpKeyIdent> result = new ArrayList<ChpKeyIdent>(1);
                    MenuHostHelper tocSearch = new MenuHostHelper(mLib, 20);
                    // The inner helper receives result and regex; only the first entry of result
                    // is read afterwards.
                    tocSearch.mProviderToLifecycleContainers = new MenuHostHelper(mLib, result, regex);
                    tocSearch.search(searchRange, ActionBar.createBookIdent(PubType.PUB_TYPE_MWB, (Locale)this.mLocale));
                    this.mNextChp = result.size() > 0 ? result.get(0) : null;
                } else {
                    LibraryInfoCache lib = ((NextMeetingItemSearch)this.mSearcher).lib;
                    GregorianCalendar curCal = NextMeetingItemSearch.cloneCal(curDate);
                    // The window runs from four months before today to the last day of the
                    // previous month, so in month M it spans M−4 to the end of M−1.
                    curCal.add(2, -4);
                    GregorianCalendar searchEndCal = NextMeetingItemSearch.cloneCal(curDate);
                    searchEndCal.add(2, -1);
                    searchEndCal.set(5, searchEndCal.getActualMaximum(5));
                    HashSet calendarTypes = LocalDate.DATE_DURATION_TYPES;
                    int era = curDate.get(0);
                    int year = curDate.get(1);
                    // GregorianCalendar era 0 is BC, hence 1 − year; Calendar months are 0-based,
                    // hence the +1 here and the −1 when refCal is built back at midnight.
                    LocalDate nextDate = new LocalDate(era != 1 ? 1 - year : year, curDate.get(2) + 1, curDate.get(5)).withDayOfWeek();
                    GregorianCalendar refCal = new GregorianCalendar(nextDate.year().get(), nextDate.monthOfYear().get() - 1, nextDate.dayOfMonth().get());
                    PubType pubType = PubType.PUB_TYPE_WT_STUDY;
                    if (Debug.getInstance().mDebugMode) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        dateFormat.format(curDate.getTime());
                        dateFormat.format(curCal.getTime());
                        dateFormat.format(searchEndCal.getTime());
                        dateFormat.format(refCal.getTime());
                        dateFormat.format(curDate.getTime());
                        Objects.toString(pubType);
                    }
                    // Built from refCal's day and month rather than from today.
                    String regex = NextMeetingItemSearch.createRegex(refCal, (Locale)this.mLocale);
                    MenuHostHelper tocSearch = new MenuHostHelper(lib, 20);
                    ArrayList result = new ArrayList(1);
                    LibraryInfoCache$3 metaConsumer = new LibraryInfoCache$3(2);
                    ReportLocator locator = new ReportLocator(JWHelperApplication.getContext(), 2);
                    // Field names don't match what they hold here: contentHelper takes the
                    // NextMeetingItemSearch, lib the regex String and writerHandles the result
                    // list. NextMeetingItemConsumer mode 0 reads them back under these same names
                    // and casts.
                    IndexTaskManager searchState = new IndexTaskManager();
                    searchState.contentHelper = this.mSearcher;
                    searchState.asyncLoader = lib;
                    searchState.ntsManager = locator;
                    searchState.indexRegistry = (Locale)this.mLocale;
                    searchState.storageFactory = metaConsumer;
                    searchState.lib = regex;
                    searchState.writerHandles = result;
                    tocSearch.mProviderToLifecycleContainers = searchState;
                    IdentFactory$BookIdentKeyImp bookIdent = ActionBar.createBookIdent(pubType, (Locale)this.mLocale);
                    DateRange mRange = new DateRange(curCal, searchEndCal, 0, false);
                    tocSearch.search(mRange, bookIdent);
                    result.toString();
                    this.mNextChp = !result.isEmpty() ? (ChpKeyIdent)result.get(0) : null;
                }
                // All work is done on the calling thread, so an already completed future is
                // returned.
                return CompletableFuture.completedFuture(null);
            }
            default: {
                String bibleKey = (String)this.mLocale;
                // The locale comes from the Bible key itself, not from a device setting.
                Locale bibleLocale = BibleIdKey.getLocaleForBibleKey(bibleKey);
                Pattern keyPattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
                IdentFactoryBible$BibleIdKeyImpl identKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, bibleLocale);
                // The factory passed to the constructor resolves the key; onFinished reads the
                // result from mSearcher.
                this.mSearcher = ((MenuHostHelper)this.mNextChp).get(identKey);
                return CompletableFuture.completedFuture(null);
            }
        }
    }

    /**
     * Builds a mode 0 loader and registers its finish listener at construction time.
     */
    public MeetingItemLoader(int midWeekDay, int weekEndDay, LibraryInfoCache lib, Locale locale, ShortcutViewModel$OwnerRef callback) {
        super();
        this.classId = 0;
        this.mSearcher = new NextMeetingItemSearch(midWeekDay, weekEndDay, lib);
        this.mLocale = locale;
        this.mCallback = new WeakReference(callback);
        this.addOnFinishedListener(new HlInfoRegistry$1(this, 6));
    }

    /**
     * Builds a mode 1 loader; no listener is added, because onFinished handles the result.
     */
    public MeetingItemLoader(String bibleKey, BibleSettingsViewModel viewModel, MenuHostHelper bibleFactory) {
        super();
        this.classId = 1;
        this.mSearcher = null;
        this.mLocale = bibleKey;
        this.mCallback = new WeakReference(viewModel);
        this.mNextChp = bibleFactory;
    }
}
